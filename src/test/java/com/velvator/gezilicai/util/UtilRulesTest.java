/*
 * Checks three static rules of IdCardUtils on fixed inputs: the shape of a password, the gender
 * read from an ID number, and the split of project HTML into text and image URLs.
 */
package com.velvator.gezilicai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The input rules register and the account screen rest on. */
public class UtilRulesTest {

    @Test
    public void passwordNeeds8To16DigitsAndLettersBoth() {
        // Lengths 8 and 16 pass, while 7 and 17 fail. All digits, all letters or an underscore
        // also fail.
        assertTrue(IdCardUtils.isPassword("abcd1234"));
        assertTrue(IdCardUtils.isPassword("abcdefgh12345678"));
        assertFalse(IdCardUtils.isPassword("abc1234"));
        assertFalse(IdCardUtils.isPassword("abcdefgh123456789"));
        assertFalse(IdCardUtils.isPassword("12345678"));
        assertFalse(IdCardUtils.isPassword("abcdefgh"));
        assertFalse(IdCardUtils.isPassword("abcd_1234"));
    }

    @Test
    public void genderComesFromTheSexDigitOfTheIdNumber() {
        // The sex digit is the 17th of an 18-digit number and the last of a 15-digit one. Here 3
        // and 1 are odd and give 男, and 2 is even and gives 女.
        assertEquals("男", IdCardUtils.getGender("11010519491231003X"));
        assertEquals("女", IdCardUtils.getGender("110105194912310021"));
        assertEquals("男", IdCardUtils.getGender("110105491231001"));
    }

    @Test
    public void projectHtmlSplitsIntoTextAndImages() {
        // The img tags are dropped from the text. Their src values come back in document order,
        // whether quoted with " or ', whether src comes first or after another attribute, and
        // whether or not the tag self-closes.
        String html = "<p>车况良好</p><img src=\"http://h/a.jpg\"/><img class='x' src='http://h/b.jpg'>";
        assertEquals("<p>车况良好</p>", IdCardUtils.getContentText(html));
        assertEquals(Arrays.asList("http://h/a.jpg", "http://h/b.jpg"), IdCardUtils.getImageUrls(html));
    }
}
