/*
 * Tests how KannadaUnicode turns typed keys into Indic Unicode text under Robolectric. They cover
 * each Kannada keyboard layout (phonetic, phonetic2, KPRao and transliteration), English text left
 * unchanged, keys copied as typed, the log entry written by toKannada, and the script chosen for
 * each language. The two helpers fix the language to Kannada, so each test shows only the typed
 * keys and the expected text.
 */
package pro.pada.android.padakannada;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric is needed because toKannada calls android.util.Log, whose calls ShadowLog records.
 */
@RunWith(RobolectricTestRunner.class)
public class KannadaUnicodeTest
{
	/**
	 * Zero-width non-joiner and joiner are written as escapes because they are invisible inside
	 * expected strings.
	 */
	private static final String ZWNJ = "\u200C";
	private static final String ZWJ = "\u200D";

	private static String phonetic(String text)
	{
		return KannadaUnicode.toUnicode(text, KannadaUnicode.LanguageKannada, KannadaUnicode.KeyboardPhonetic);
	}

	private static String phonetic2(String text)
	{
		return KannadaUnicode.toUnicode(text, KannadaUnicode.LanguageKannada, KannadaUnicode.KeyboardPhonetic2);
	}

	@Test
	public void phoneticKeyboardWritesKannada()
	{
		assertEquals("ನಮಸ್ಕಾರ", phonetic("namaskaara"));
	}

	@Test
	public void phoneticConsonantHalantIsReplacedByAVowelSign()
	{
		assertEquals("ಕ್", phonetic("k"));
		assertEquals("ಕಿ", phonetic("ki"));
	}

	@Test
	public void phoneticTwoLetterKeysWinOverOne()
	{
		assertEquals("ಖ್", phonetic("kh"));
		assertEquals("ಆ", phonetic("aa"));
	}

	@Test
	public void phoneticWritesKannadaDigitsAndCopiesWhatIsNoKey()
	{
		assertEquals("೨೦೨೬", phonetic("2026"));
		// Tab, the unmapped q, space, an existing Kannada letter and a surrogate-pair emoji are
		// all copied unchanged, while "a" still becomes ಅ.
		assertEquals("ಅ\tq ಕ\uD83D\uDE00", phonetic("a\tq ಕ\uD83D\uDE00"));
	}

	@Test
	public void phoneticZwnjAndZwjAreAddedOnceThenWrittenAsTyped()
	{
		// After a halant, the first x adds ZWNJ and the second is copied as typed; X does the same
		// with ZWJ.
		assertEquals("ಕ್" + ZWNJ + "x", phonetic("kxx"));
		assertEquals("ಕ್" + ZWJ + "X", phonetic("kXX"));
	}

	@Test
	public void kpraoKeyboardWritesKannada()
	{
		assertEquals("ಕನ್ನಡ", KannadaUnicode.toKannadaKPRaoUnicode("knfnw"));
		assertEquals("ಕನ್ನಡ", KannadaUnicode.toUnicode("knfnw", KannadaUnicode.LanguageKannada, KannadaUnicode.KeyboardKannada));
	}

	@Test
	public void kpraoVowelKeysGiveSignsOnlyAfterAConsonant()
	{
		assertEquals("ಇ", KannadaUnicode.toKannadaKPRaoUnicode("i"));
		assertEquals("ಕಿ", KannadaUnicode.toKannadaKPRaoUnicode("ki"));
		assertEquals("ಕಾ", KannadaUnicode.toKannadaKPRaoUnicode("ka"));
	}

	@Test
	public void kpraoHalantKeyAddsHalantThenZwnjThenIsWrittenAsTyped()
	{
		// Each further f goes one step on: first a halant, then ZWNJ, then a literal f.
		assertEquals("ಕ್", KannadaUnicode.toKannadaKPRaoUnicode("kf"));
		assertEquals("ಕ್" + ZWNJ, KannadaUnicode.toKannadaKPRaoUnicode("kff"));
		assertEquals("ಕ್" + ZWNJ + "f", KannadaUnicode.toKannadaKPRaoUnicode("kfff"));
	}

	@Test
	public void kpraoRaKeyGoesBeforeTheLastConsonantOrAddsYaAfterRa()
	{
		// F puts ರ್ before the last consonant, even when a vowel sign follows it; after ರ it adds
		// ZWJ and ಯ instead.
		assertEquals("ರ್ಕ", KannadaUnicode.toKannadaKPRaoUnicode("kF"));
		assertEquals("ರ್ಕಿ", KannadaUnicode.toKannadaKPRaoUnicode("kiF"));
		assertEquals("ರ್" + ZWJ + "ಯ", KannadaUnicode.toKannadaKPRaoUnicode("rF"));
	}

	@Test
	public void kpraoXKeyAddsZwj()
	{
		assertEquals("ಕ" + ZWJ, KannadaUnicode.toKannadaKPRaoUnicode("kX"));
		// X puts ZWJ after the halant that f made, then x gives ಷ.
		assertEquals("ಕ್" + ZWJ + "ಷ", KannadaUnicode.toKannadaKPRaoUnicode("kfXx"));
	}

	@Test
	public void phonetic2KeyboardWritesKannada()
	{
		assertEquals("ನಮಸ್ಕಾರ", phonetic2("nmsfkAr"));
	}

	@Test
	public void phonetic2HalantOnlyByKeyAndVowelSignsReplaceEachOther()
	{
		// A bare consonant gets no halant here. In "kAi" the later sign ಿ replaces ಾ, while M adds
		// ಂ after ಾ.
		assertEquals("ಕ", phonetic2("k"));
		assertEquals("ಕ್", phonetic2("kff"));
		assertEquals("ಕಿ", phonetic2("kAi"));
		assertEquals("ಕಾಂ", phonetic2("kAM"));
	}

	@Test
	public void transliterationGivesWhatPhoneticGives()
	{
		assertEquals("ನಮಸ್ಕಾರ", KannadaUnicode.toUnicode("namaskaara", KannadaUnicode.LanguageKannada, KannadaUnicode.KeyboardTransliteration));
	}

	@Test
	public void englishIsUntouchedAndEmptyTextGivesEmpty()
	{
		assertEquals("namaskaara", KannadaUnicode.toUnicode("namaskaara", KannadaUnicode.LanguageEnglish, KannadaUnicode.KeyboardPhonetic));
		assertEquals("", phonetic(""));
	}

	@Test
	public void toKannadaReturnsAndLogsTheText()
	{
		assertEquals("ನಮಸ್ಕಾರ", KannadaUnicode.toKannada("namaskaara", KannadaUnicode.KeyboardPhonetic));
		// Exactly one INFO entry is expected under the tag "out", and it holds the converted text.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("out");
		assertEquals(1, logs.size());
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals("ನಮಸ್ಕಾರ", logs.get(0).msg);
	}

	@Test
	public void eachLanguageWritesInItsOwnScript()
	{
		assertEquals("నమస్కార", KannadaUnicode.toUnicode("namaskaara", KannadaUnicode.LanguageTelugu, KannadaUnicode.KeyboardPhonetic));
		assertEquals("नमस्ते ९", KannadaUnicode.toUnicode("namaste 9", KannadaUnicode.LanguageHindi, KannadaUnicode.KeyboardPhonetic));
		// Tamil "na" gives the single letter U+0BA9, written as an escape.
		assertEquals("\u0BA9", KannadaUnicode.toUnicode("na", KannadaUnicode.LanguageTamil, KannadaUnicode.KeyboardPhonetic));
	}
}
