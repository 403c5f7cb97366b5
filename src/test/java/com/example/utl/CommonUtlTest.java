/*
 * Checks four CommonUtl helpers directly, without opening any screen. They are the stored
 * key-value data with its -1 default, the parsing of the online dictionary's JSON into a Word, the
 * English-only check on bottle text, and the splitting of stored sentence pairs into lines.
 */
package com.example.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.model.Word;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtlTest {

	@Test
	public void maintainDataIsMinusOneUntilStoredAndSetEmptyNeverOverwrites() {
		Context context = RuntimeEnvironment.getApplication();
		// A key never written reads as the string -1, which maintainDataIsEmpty counts as empty.
		assertEquals("-1", CommonUtl.getMaintainData(context, "currentTestchapter"));
		assertTrue(CommonUtl.maintainDataIsEmpty(context, "currentTestchapter"));
		// setEmptyMaintainData writes only while the key is empty, so the 3 stays and the 7 is
		// dropped; setMaintainData then overwrites it.
		CommonUtl.setEmptyMaintainData(context, "currentTestchapter", "3");
		CommonUtl.setEmptyMaintainData(context, "currentTestchapter", "7");
		assertEquals("3", CommonUtl.getMaintainData(context, "currentTestchapter"));
		CommonUtl.setMaintainData(context, "currentTestchapter", "7");
		assertEquals("7", CommonUtl.getMaintainData(context, "currentTestchapter"));
	}

	@Test
	public void theOnlineDictionarysAnswerWithAndWithoutAMeaning() throws JSONException {
		Word word = CommonUtl.analisyWordJson("{\"query\":\"quokka\",\"errorCode\":0,\"translation\":[\"短尾矮袋鼠\"],"
				+ "\"basic\":{\"us-phonetic\":\"ˈkwɑkə\",\"uk-phonetic\":\"ˈkwɒkə\",\"explains\":[\"n. 短尾矮袋鼠\",\"n. 袋鼠科动物\"]}}");
		// The explains entries, joined by newlines, become the meaning; the translation field is
		// not used for it.
		assertEquals("n. 短尾矮袋鼠\nn. 袋鼠科动物", word.getChs());
		assertEquals("ˈkwɑkə", word.getUs_phonetic());
		assertEquals("ˈkwɒkə", word.getUk_phonetic());
		// With no basic object the meaning stays null rather than falling back to the translation.
		assertNull(CommonUtl.analisyWordJson("{\"query\":\"xyzzy\",\"errorCode\":0,\"translation\":[\"xyzzy\"]}").getChs());
		try {
			// An empty body, as from a failed request, throws JSONException instead of giving a
			// Word.
			CommonUtl.analisyWordJson("");
			throw new AssertionError("a failed request is no answer");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void aBottleIsWrittenInEnglishOnly() {
		assertTrue(CommonUtl.checkWord("Hello, is anyone there?"));
		assertFalse(CommonUtl.checkWord("你好"));
		// One Chinese character fails the whole text, and the empty string fails too.
		assertFalse(CommonUtl.checkWord("Hello 你好"));
		assertFalse(CommonUtl.checkWord(""));
	}

	@Test
	public void storedSentencesComeOneToALine() {
		// # separates pairs and | separates English from Chinese; each part ends in a newline, and
		// empty input gives empty output.
		assertEquals("He left.\n他走了。\nShe stayed.\n她留下了。\n", CommonUtl.divSentences("He left.|他走了。#She stayed.|她留下了。"));
		assertEquals("", CommonUtl.divSentences(""));
	}
}
