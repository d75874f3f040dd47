/*
 * Checks ApplicationValidate's field checks for the application dialog. Each check returns a
 * boolean and, on failure, leaves a message that getErrorMessage returns. assertInvalid checks
 * both the false result and the exact text.
 */
package com.calravio.fourglstudio.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.projectserver.ui.internal.ApplicationLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The checks of the application dialog's fields. */
public class ApplicationValidateTest {

	/**
	 * JUnit makes a new test instance per test method, so each test starts with its own validator
	 * and no message left from another test.
	 */
	private ApplicationValidate m_validate = new ApplicationValidate();

	private void assertInvalid(boolean valid, String message) {
		assertFalse(valid);
		assertEquals(message, m_validate.getErrorMessage());
	}

	@Test
	public void applicationName() {
		List<String> existing = Arrays.asList("APP1");
		assertInvalid(m_validate.isValidApplicationName("", existing), "Please specify an Application Name.");
		// "app1" is refused against "APP1", so the duplicate check ignores case.
		assertInvalid(m_validate.isValidApplicationName("app1", existing), "Application already exists in this Development Environment.");
		// One letter and thirty digits make 31 characters, one over the limit of 30.
		assertInvalid(m_validate.isValidApplicationName("A234567890123456789012345678901", existing), "Application name exceeds maximum length (30).");
		assertInvalid(m_validate.isValidApplicationName("APP#2", existing), "Application name contains invalid characters.");
		assertTrue(m_validate.isValidApplicationName("APP2", existing));
	}

	@Test
	public void descriptionAndRelease() {
		assertInvalid(m_validate.isValidApplicationDescription(""), "Please specify an Application Description.");
		// Five blocks of ten digits plus one make 51 characters, one over the limit of 50.
		assertInvalid(m_validate.isValidApplicationDescription("123456789012345678901234567890123456789012345678901"),
				"Application description exceeds maximum length (50).");
		assertInvalid(m_validate.isValidRelease(""), "Please specify a Release.");
		assertTrue(m_validate.isValidApplicationDescription("Application 2"));
		assertTrue(m_validate.isValidRelease("B61"));
		// An empty base is accepted, while an empty release is refused.
		assertTrue(m_validate.isValidBase(""));
	}

	@Test
	public void primaryLanguage() {
		List<ApplicationLanguage> languages = new ArrayList<ApplicationLanguage>();
		ApplicationLanguage language = new ApplicationLanguage();
		language.setLanguage("2");
		language.setPrimary(false);
		languages.add(language);
		// With its only language not primary the check fails. Setting primary on the same object,
		// which the list still holds, makes it pass.
		assertInvalid(m_validate.isPrimaryLanguageSet(languages), "Please specify a Primary Language.");
		language.setPrimary(true);
		assertTrue(m_validate.isPrimaryLanguageSet(languages));
	}
}
