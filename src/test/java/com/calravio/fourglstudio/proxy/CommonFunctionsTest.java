package com.calravio.fourglstudio.proxy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ERP package of a component code, and numbers read from text fields. */
public class CommonFunctionsTest
{
	@Test
	public void theErpPackageIsTheFirstTwoCharactersOfTheComponentCode()
	{
		// The package is the first two characters of the code; a code shorter than two characters
		// comes back whole, without an index error.
		assertEquals("td", CommonFunctions.getErpPackage("tdsls4100m000"));
		assertEquals("t", CommonFunctions.getErpPackage("t"));
	}

	@Test
	public void textThatIsNotANumberGivesZero()
	{
		// Surrounding spaces are ignored, and text that does not parse gives 0 rather than an
		// exception.
		assertEquals(12, CommonFunctions.string2Int(" 12 "));
		assertEquals(0, CommonFunctions.string2Int("none"));
	}
}
