/*
 * Turns the scanned match partitioning of a source text into the ParserASTModel used by the
 * editor. doParse scans the partitioning and parses it as the chosen language. setFunctions then
 * turns the functions found into FourglFunction entries, getSections builds the outline of
 * labelled sections with their lengths, and ScanPartition records comments, identifiers, literals,
 * brackets, defines and mark occurrences. Reductor positions are mapped to text offsets through
 * GetPartitioning and GetIndex. setParserASTModel must be called before setFunctions or
 * ScanPartition, since both add straight into that model, and setMarkOccurrences must come before
 * ScanPartition for occurrences to be marked.
 */
package com.calravio.fourglstudio.core.scanner;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.Identifier;
import com.calravio.fourglstudio.core.ast.model.LiteralString;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.threegl.parser.Function;
import com.calravio.threegl.parser.FunctionFinder;
import com.calravio.threegl.parser.ThreeglReductor;
import com.calravio.threegl.scanner.EScanState;
import com.calravio.threegl.scanner.IPatternMatch;
import com.calravio.threegl.scanner.Partitioning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FourglParser extends ThreeglReductor{
	
	/**
	 * Source of all matches; doParse scans it and ScanPartition reads it directly.
	 */
	private Partitioning mPartitioning;
	private FunctionFinder mFunctionFinder;
	private FourglSectionFinder mSectionFinder;
	private ParserASTModel mASTModel;
	/**
	 * Text whose occurrences ScanPartition records; null or empty turns the search off.
	 */
	private String mMarkOccurrencetext;
	
	public FourglParser(Partitioning aPartitioning){
		mPartitioning = aPartitioning;
	}
	
	
	/**
	 * Order matters: the partitioning is initialised and fully scanned first, then parser state is
	 * reset and the target language set, and only then does Parse run.
	 */
	public void doParse(int aLanguage) {
		
		try {
			
			InitializePartitioning(mPartitioning);
			mPartitioning.ScanAll();
			
			Reset();
			SetTargetLanguage(getLanguage(aLanguage));
			
			Parse();
			
		} catch (Exception ex) {
			
			// if something went wrong, ignore the error. no action is needed.
			
		}
	}
	
	/**
	 * Maps 0, 1 and 2 to e3GL, e4GL and eReportScript; any other value, negatives included, falls
	 * back to e3GL.
	 */
	private ETargetLanguage getLanguage(int aLanguage) {
		switch (aLanguage) {
			case 0:
				return ETargetLanguage.e3GL;
			case 1:
				return ETargetLanguage.e4GL;
			case 2:
				return ETargetLanguage.eReportScript;
			default:
				return ETargetLanguage.e3GL;
		}
	}
	
	/**
	 * Always 0, which getLanguage maps to e3GL.
	 */
	public int getScriptLanguage() {
		return 0;
	}
	
	
	/**
	 * Adds every named function found by a FunctionFinder over this reductor, with its nested
	 * children, to the AST model. Both finder references are dropped afterwards.
	 */
	public void setFunctions() {
		
		
		mFunctionFinder = new FunctionFinder(this);
		mFunctionFinder.TraverseTree();
		
		Iterable<Function> aFunctions = mFunctionFinder.GetFunctions();
		
		for (Function lFunction : aFunctions) {
			
			addFourglFunction(lFunction);
		}
		
		mFunctionFinder = null;
		
		mSectionFinder = null;
	}
	
	/**
	 * The function is added before its children are visited, so nested functions follow their
	 * parent in the model. A function without a name is skipped together with all its children.
	 */
	private void addFourglFunction(Function function) {
		
		if (!getFunctionName(function).equalsIgnoreCase("")) {
			com.calravio.fourglstudio.core.ast.model.FourglFunction fourglfun = new com.calravio.fourglstudio.core.ast.model.FourglFunction(
			        getFunctionName(function));
			setNameOffset(function, fourglfun);
			setFunctionBody(function, fourglfun);
			setFunctionArgumentBody(function, fourglfun);
			setFunctionArguments(function, fourglfun);
			setFunctionTypeAndOffset(function, fourglfun);
			mASTModel.addFunction(fourglfun);
			Iterable<Function> lChildren = function.GetChildren();
			if (lChildren != null) {
				for (Function lFunction : lChildren) {
					
					addFourglFunction(lFunction);
				}
			}
		}
		
	}
	
	/**
	 * GetName holds a reductor position rather than text. A negative value means no name and
	 * yields an empty string; otherwise the text of the match at that position is returned.
	 */
	public String getFunctionName(Function function) {
		
		if (0 <= function.GetName()) {
			
			Partitioning lPartitioning = GetPartitioning(function.GetName());
			
			int indexPartition = GetIndex(function.GetName());
			
			IPatternMatch lPatternMatch = lPartitioning.GetPatternMatch(indexPartition);
			
			return lPatternMatch.GetMatchedText();
			
		}
		return "";
	}
	
	/**
	 * Copies the text offset and size of the name match; a function with a negative name position
	 * keeps its defaults.
	 */
	public void setNameOffset(Function function, com.calravio.fourglstudio.core.ast.model.FourglFunction fglFunction) {
		
		if (0 <= function.GetName()) {
			Partitioning lPartitioning = GetPartitioning(function.GetName());
			int indexPartition = GetIndex(function.GetName());
			fglFunction.setNameOffset(lPartitioning.GetOffset(indexPartition));
			fglFunction.setNameLenght(lPartitioning.GetSize(indexPartition));
		}
	}
	
	public void setFunctionBody(Function function, com.calravio.fourglstudio.core.ast.model.FourglFunction fglFunction) {
		
		int lOffset = function.GetBodyOffset();
		
		int lSize = function.GetBodySize();
		// The length runs from the start of the first body element to the start of the last one,
		// so it does not include the last element's own size. Example: offset 5 and size 5 give
		// lEnd 9; if positions 5 and 9 map to text offsets 40 and 72, the length is 32. Negative
		// positions map to 0.
		int lEnd = lOffset + lSize - 1;
		
		fglFunction.setBodyOffset(getRealOffset(lOffset));
		
		fglFunction.setLenght(getRealOffset(lEnd) - getRealOffset(lOffset));
		
	}
	
	public void setFunctionArgumentBody(Function function, com.calravio.fourglstudio.core.ast.model.FourglFunction fglFunction) {
		
		int lOffset = function.GetArgumentsOffset();
		int lSize = function.GetArgumentsSize();
		int lEnd = lOffset + lSize - 1;
		
		fglFunction.setArgumentOffset(getRealOffset(lOffset));
		// Measured like the body: the difference between the start offsets of the first and last
		// argument elements.
		fglFunction.setArgumentLenght(getRealOffset(lEnd) - getRealOffset(lOffset));
		
	}
	
	/**
	 * Walks the argument matches once and fills three outputs. argSyntax gets every match text
	 * followed by a space. The type list gets each match with one of the five listed pattern ids,
	 * and each pattern 143 text joined with the next identifier. arguments gets every other text
	 * followed by a space. A negative offset or a zero size leaves all three empty.
	 */
	public void setFunctionArguments(Function function, com.calravio.fourglstudio.core.ast.model.FourglFunction fglFunction) {
		
		ArrayList<String> argList = new ArrayList<String>();
		
		StringBuilder arguments = new StringBuilder();
		
		StringBuilder argSyntax = new StringBuilder();
		
		int argOffset = function.GetArgumentsOffset();
		
		int argSize = function.GetArgumentsSize();
		boolean lDomainType = false;
		String lDomainText = null;
		if (0 <= argOffset && argSize > 0) {
			int lastArg = argOffset + argSize - 1;
			// The partitioning is looked up once, from the first argument position, and is used
			// for every match in the loop.
			Partitioning lPartitioning = GetPartitioning(argOffset);
			for (; argOffset < lastArg; argOffset++) {
				
				int indexPartition = GetIndex(argOffset);
				
				IPatternMatch lPatternMatch = lPartitioning.GetPatternMatch(indexPartition);
				
				argSyntax.append(lPatternMatch.GetMatchedText());
				
				if ((lPatternMatch.GetPatternId() == 114) || (lPatternMatch.GetPatternId() == 145) || (lPatternMatch.GetPatternId() == 187) || (lPatternMatch.GetPatternId() == 195) || (lPatternMatch.GetPatternId() == 241)) {
					argList.add(lPatternMatch.GetMatchedText());
				} else if (lPatternMatch.GetPatternId() == 143) {
					lDomainText = lPatternMatch.GetMatchedText();
					lDomainType = true;
				} else if (lPatternMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eIdentifier) {
					// Example: pattern 143 text "a" followed later by identifier "b" adds "a b" to
					// the type list and clears the flag. An identifier with no pending 143 goes to
					// arguments instead.
					if (lDomainType) {
						lDomainText = lDomainText + " " + lPatternMatch.GetMatchedText();
						argList.add(lDomainText);
						lDomainType = false;
					} else
						arguments.append(lPatternMatch.GetMatchedText()).append(" ");
				} else {
					arguments.append(lPatternMatch.GetMatchedText()).append(" ");
				}
				argSyntax.append(" ");
			}
		}
		fglFunction.setArguments(arguments.toString());
		fglFunction.setArgumentTypeList(argList);
		fglFunction.setArgumentSyntax(argSyntax.toString());
		
	}
	
	/**
	 * Derives the return type, the external flag and the start offset from the matches that come
	 * before the function name. Any exception sets the type to "void" and marks the function
	 * external.
	 */
	public void setFunctionTypeAndOffset(Function function, FourglFunction fglFunction) {
		
		try {
			String type = "void";
			int offsetFunctionName = function.GetName();
			boolean lDomainType = false;
			String lDomainText = null;
			if (0 <= offsetFunctionName) {
				int functionTypeOffset = offsetFunctionName;
				int indexPartition = GetIndex(functionTypeOffset);
				
				Partitioning lPartitioning = GetPartitioning(functionTypeOffset);
				IPatternMatch lPatternMatch = lPartitioning.GetPatternMatch(indexPartition - 1);
				int index = 0;
				// walk backwards from the function name until pattern 171 is reached
				while (lPatternMatch.GetPatternId() != 171) {
					// index counts steps back from the name position, and each pass loads the
					// match index positions before the name. Pattern 163 marks the function
					// external. The five listed ids overwrite type, so the one farthest from the
					// name wins; with none the type stays "void". An identifier is held until a
					// pattern 143 before it combines them, in source order, as the 143 text plus
					// the identifier.
					index++;
					if (lPatternMatch.GetPatternId() == 163) {
						fglFunction.setAsExternalFunction(true);
					} else if ((lPatternMatch.GetPatternId() == 114) || (lPatternMatch.GetPatternId() == 145) || (lPatternMatch.GetPatternId() == 187) || (lPatternMatch.GetPatternId() == 195) || (lPatternMatch.GetPatternId() == 241)) {
						type = lPatternMatch.GetMatchedText().trim();
					} else if ((lPatternMatch.GetPatternId() == 143) && lDomainType) {
						lDomainText = lPatternMatch.GetMatchedText() + " " + lDomainText;
						type = lDomainText.trim();
						lDomainType = false;
					} else if (lPatternMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eIdentifier) {
						lDomainText = lPatternMatch.GetMatchedText();
						lDomainType = true;
					}
					indexPartition = GetIndex(functionTypeOffset - index);
					
					lPatternMatch = lPartitioning.GetPatternMatch(indexPartition);
				}
				// The function offset is the text offset of the pattern 171 match where the walk
				// stopped.
				if (lPatternMatch.GetPatternId() == 171) {
					fglFunction.setOffset(lPartitioning.GetOffset(indexPartition));
				}
				fglFunction.setReturnType(type);
			}
		} catch (Exception e) {
			fglFunction.setReturnType("void");
			fglFunction.setAsExternalFunction(true);
		}
	}
	
	/**
	 * Maps a reductor position to the text offset of its match; negative positions give 0.
	 */
	private int getRealOffset(int offset) {
		if (0 <= offset) {
			
			Partitioning lPartitioning = GetPartitioning(offset);
			
			int lIndex = GetIndex(offset);
			
			return lPartitioning.GetOffset(lIndex);
		}
		return 0;
	}
	
	/**
	 * Runs a FourglSectionFinder, prunes unnamed nodes, then sets each length to reach the next
	 * name. A top-level section ends at the next top-level name, and a child ends at its next
	 * sibling's name. The last child of a section ends at the next top-level name, while the last
	 * section and its last child end at eof. Example: tops at 0 and 100, children of the first at
	 * 10 and 40, eof 250 give lengths 100, 150, 30 and 60. Any exception returns null.
	 */
	public FourglSection getSections() {
		
		try {
			mSectionFinder = new FourglSectionFinder(this);
			mSectionFinder.TraverseTree();
			
			int eof = -1;
			FourglSection LastChild = null;
			FourglSection LastSection = null;
			
			FourglSection fourglSections = mSectionFinder.getSections();
			
			deleteUnUsedNodes(fourglSections);
			
			List<ASTNode> TopLevellist = fourglSections.getChildren();
			
			for (int index = 0; index < TopLevellist.size(); index++) {
				
				FourglSection CurrentSection = (FourglSection) TopLevellist.get(index);
				
				if (eof == -1) {
					Partitioning lPartitioning = GetPartitioning(CurrentSection.GetLabelOffset());
					// eof is the offset at index GetCount, one past the last match, taken once
					// from the partitioning of the first section's label.
					eof = lPartitioning.GetOffset(lPartitioning.GetCount());
				}
				if (LastSection != null) {
					LastSection.setLenght(CurrentSection.getNameOffset() - LastSection.getNameOffset());
					if (LastChild != null) {
						LastChild.setLenght(CurrentSection.getNameOffset() - LastChild.getNameOffset());
						LastChild = null;
					}
					
				}
				
				if (CurrentSection.hasChildren()) {
					List<ASTNode> ChildrenOfCurrent = CurrentSection.getChildren();
					for (int iChild = 0; iChild < ChildrenOfCurrent.size(); iChild++) {
						FourglSection CurrentChild = (FourglSection) ChildrenOfCurrent.get(iChild);
						
						if (LastChild != null)
							LastChild.setLenght(CurrentChild.getNameOffset() - LastChild.getNameOffset());
						LastChild = CurrentChild;
					}
				}
				
				if (index == TopLevellist.size() - 1) {
					CurrentSection.setLenght(eof - CurrentSection.getNameOffset());
					if (LastChild != null) {
						LastChild.setLenght(eof - LastChild.getNameOffset());
					}
				}
				
				LastSection = CurrentSection;
			}
			
			// Returns the same root that was pruned and measured above.
			return mSectionFinder.getSections();
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Removes every child whose name is empty, together with its whole subtree, and recurses into
	 * the rest. Removal goes through the iterator so the list can change during the walk.
	 */
	private void deleteUnUsedNodes(ASTNode parentNode) {
		
		Iterator<ASTNode> iterator = parentNode.getChildren().iterator();
		
		while (iterator.hasNext()) {
			
			ASTNode node = iterator.next();
			
			if (node.getName().equals("")) {
				iterator.remove();
			} else {
				deleteUnUsedNodes(node);
			}
		}
	}
	
	public void setParserASTModel(ParserASTModel model) {
		
		mASTModel = model;
	}
	
	/**
	 * Single pass over all matches. The checks are independent, so one match can be recorded in
	 * several places, for example an identifier both as an Identifier and as a mark occurrence.
	 */
	public void ScanPartition() {
		
		int lNrOfPatterns = mPartitioning.GetCount();
		for (int index = 0; index < lNrOfPatterns; index++) {
			IPatternMatch lMatch = mPartitioning.GetPatternMatch(index);
			
			if (lMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eComment) {
				CommentLine line = new CommentLine();
				line.setOffset(mPartitioning.GetOffset(index));
				line.setContent(lMatch.GetMatchedText());
				// A comment whose scan state is not eLineBegin is flagged as inline.
				if (lMatch.GetScanState() != EScanState.eLineBegin) {
					line.setAsInLineComment(true);
				}
				mASTModel.addCommentLine(line);
			}
			
			if (lMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eKeyword) {
				int iPatternId = lMatch.GetPatternId();
				// These four keyword ids are recorded as CommentLine entries that carry only a
				// name and an offset, with no content.
				if (iPatternId == 142 || iPatternId == 151 || iPatternId == 172 || iPatternId == 153) {
					
					CommentLine line = new CommentLine();
					line.setOffset(mPartitioning.GetOffset(index));
					line.setName(lMatch.GetMatchedText());
					
					mASTModel.addCommentLine(line);
				}
			}
			
			if (lMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eIdentifier) {
				Identifier identifier = new Identifier();
				identifier.setOffset(mPartitioning.GetOffset(index));
				identifier.setName(lMatch.GetMatchedText());
				
				mASTModel.addIdentifier(identifier);
			}
			
			if (lMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eLiteral) {
				
				if (lMatch.GetPatternId() == 358) {
					LiteralString lString = new LiteralString();
					lString.setOffset(mPartitioning.GetOffset(index));
					lString.setName(lMatch.GetMatchedText());
					
					mASTModel.addLiteralString(lString);
				}
			}
			
			// Unknown matches scanned in the e_macro_body state become macro body sections.
			if (lMatch.GetScanState() == EScanState.e_macro_body && lMatch.GetCategory().ordinal() == ICategoryScanner.eUnknown) {
				
				FourglSection lMacroBody = new FourglSection(lMatch.GetMatchedText());
				lMacroBody.SetOffset(mPartitioning.GetOffset(index));
				mASTModel.addMacroBody(lMacroBody);
				
			}
			
			if (lMatch.GetPatternId() == 269) {
				//#define
				FourglSection lDefine = new FourglSection(lMatch.GetMatchedText());
				lDefine.SetOffset(mPartitioning.GetOffset(index));
				lDefine.setPatternId(269);
				mASTModel.addDefine(lDefine);
			}
			// Ids 335 and 343 go to the curly bracket list and 336 and 344 to the parenthesis
			// list, each keeping its pattern id.
			if (lMatch.GetCategory().ordinal() == com.calravio.fourglstudio.core.scanner.ICategoryScanner.eToken) {
				if (lMatch.GetPatternId() == 335) {
					FourglSection lToken = new FourglSection(lMatch.GetMatchedText());
					lToken.SetOffset(mPartitioning.GetOffset(index));
					lToken.setPatternId(335);
					mASTModel.addCurlyBracket(lToken);
				}
				if (lMatch.GetPatternId() == 343) {
					
					FourglSection lToken = new FourglSection(lMatch.GetMatchedText());
					lToken.SetOffset(mPartitioning.GetOffset(index));
					lToken.setPatternId(343);
					mASTModel.addCurlyBracket(lToken);
				}
				if (lMatch.GetPatternId() == 336) {
					FourglSection lToken = new FourglSection(lMatch.GetMatchedText());
					lToken.SetOffset(mPartitioning.GetOffset(index));
					lToken.setPatternId(336);
					mASTModel.addParenthesis(lToken);
				}
				if (lMatch.GetPatternId() == 344) {
					FourglSection lToken = new FourglSection(lMatch.GetMatchedText());
					lToken.SetOffset(mPartitioning.GetOffset(index));
					lToken.setPatternId(344);
					mASTModel.addParenthesis(lToken);
				}
			}
			
			if (lMatch.GetCategory().ordinal() != ICategoryScanner.eCommand && lMatch.GetCategory().ordinal() != ICategoryScanner.eComment && lMatch.GetCategory().ordinal() != ICategoryScanner.eKeyword && lMatch.GetCategory().ordinal() != ICategoryScanner.eKeywordWithColon && lMatch.GetCategory().ordinal() != ICategoryScanner.eToken && lMatch.GetCategory().ordinal() != ICategoryScanner.eUnknown && lMatch.GetCategory().ordinal() != ICategoryScanner.eWhiteSpace) {
				if (mMarkOccurrencetext != null && !mMarkOccurrencetext.equalsIgnoreCase("")) {
					String text = lMatch.GetMatchedText();
					int i = 0;
					// The match must start with the marked text after one leading colon is
					// dropped; dropping the colon shifts the recorded offset by 1. Matching is
					// case sensitive. Example: mark "ab" on ":abc" at offset 20 records 21, while
					// "xab" records nothing.
					if (text.indexOf(mMarkOccurrencetext) > -1) {
						
						if (text.startsWith(":")) {
							text = text.substring(1, text.length());
							i = 1;
						}
						
						if (text.startsWith(mMarkOccurrencetext)) {
							mASTModel.addMarkOccurrence(mPartitioning.GetOffset(index) + i);
						}
					}
					
				}
			}
		}
		
	}
	
	public void setMarkOccurrences(String aText) {
		
		mMarkOccurrencetext = aText;
		
	}
	
}
