/*
 * Names, as enum constants, the component fields that a Problem can point to through its origin,
 * across libraries, domains, labels, messages, questions, reports, sessions and tables.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * The field of a component that a validation problem is about
 */
public enum ProblemOrigin
{
	/**
	 * The constants are in character-code order; inserting one anywhere but at the end shifts the
	 * ordinal() and compareTo order of every constant after it.
	 */
	AdditionalFileDesc, AdditionalFileName, ColumnRef, ComponentSource, DeliveryComponentName, DeliveryComponentType, DependencySolution, DependencyType,
	DependencyVRC, DigBeforeDec, DispFormat, DispLength, DivideFactor, DomainDesc, DomainName, EnumDesc,
	EnumName, EnumPos, FieldName, FormCommand, FunctionDesc, FunctionName, IndexField, InitialValue,
	LabelDesc, LabelName, LabelOfObject, LibraryDesc, LibraryName, MenuFieldName, MenuFieldType, MenuName,
	MessageDescription, MessageName, MessageSecondaryDescription, ModuleName, ModuleRel, PidObject, PidSource, PostDependencySolution,
	QuestionDefaultAnswer, QuestionDescription, QuestionDomain, QuestionName, QuestionSecondaryDescription, RangeMess, RefSession, ReportDepth,
	ReportDomain, ReportFootMargin, ReportInputField, ReportLayout, ReportLayoutFieldName, ReportLayoutNumber, ReportLayoutOutputExpr, ReportLayoutType,
	ReportLength, ReportName, ReportNoInputFields, ReportPageWidth, SatSession, SessionName, SyncSession, TIV,
	TableDelRef, TableFieldRef, TableName, TablePermit, TableUpdRef, TextField
}
