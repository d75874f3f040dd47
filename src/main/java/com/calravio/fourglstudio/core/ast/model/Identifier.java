/*
 * Adds nothing to ASTNode; it is matched by case-insensitive name and exact offset.
 */
package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;

public class Identifier extends ASTNode 
{
}
