/*
 * Checks filling numbered slots with args, keeping text that has no slots, and building labels
 * with append.
 */
package com.jalvolio.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageTest {

	@Test
	public void argsFillSlotsInOnePass() {
		// Slots {0} and {1} take "Review" and "Ann" in order.
		assertEquals("Assign Task 'Review' to 'Ann'", MessageAdministration.ASSIGN_TASK.args("Review", "Ann").getTranslatedText());
		// The "{0}" argument survives the first fill and takes the value of the second.
		Message template = MessageAdministration.FORGOT_USERNAME_BODY_TEXT.args("{0}", "[organization]");
		assertEquals("Username:  {0}\nOrganization:  [organization]", template.toString());
		// The single argument fills the remaining {0}. The bracketed text stays as it was.
		assertEquals("Username:  jdoe\nOrganization:  [organization]", template.args("jdoe").toString());
		// An argument that is itself a Message is inserted as its text.
		assertEquals("5 is not a valid integer", Message.IS_NOT_A_VALID.args(5, Message.INTEGER).getUnTranslatedText());
	}

	@Test
	public void textWithoutSlotsIsKept() {
		// A non-numeric brace, an apostrophe and a percent sign are kept as written when args are
		// given.
		assertEquals("Don't {x} 100%", new Message("Don't {x} 100%").args("a").getTranslatedText());
	}

	@Test
	public void appendLeavesConstantUnchanged() {
		// Each append returns a new Message, so the UPLOAD constant stays "Upload", as the next
		// line checks.
		Message label = Message.UPLOAD.append(Message.THREE_DOTS).append(" ").append(2);
		assertEquals("Upload... 2", label.getTranslatedText());
		assertEquals("Upload", Message.UPLOAD.getTranslatedText());
		// A built label equals a Message made from the same text.
		assertEquals(new Message("Upload... 2"), label);
	}
}
