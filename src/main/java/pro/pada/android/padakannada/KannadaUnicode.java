/*
 * Converts Latin keystroke text into Unicode text for one of several Indic scripts, or returns it
 * unchanged for English. ansiToUnicode scans the input and asks findChar for the longest one- or
 * two-letter key found in the active letter table. charToUnichar sorts that key's table index into
 * a vowel, consonant or joiner range and dispatches to handleSwara, handleVyanjana or
 * handleSpecialChar; digits go to handleSankhye. Every handler appends to the shared mUniStr a
 * code point equal to the script's block start plus a fixed offset. Several handlers read or
 * rewrite the tail of mUniStr, so each letter's output depends on what came before it. A handler
 * clears mIsHandled to make the scanner copy the typed key literally.
 */
package pro.pada.android.padakannada;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * The m-fields hold per-call state that ansiToUnicode resets at its start, and the static helpers
 * give each conversion its own new instance.
 */
public class KannadaUnicode
{

	/**
	 * Not initialised, so it holds 0; ansiToUnicode also folds KeyboardTransliteration (3) into
	 * this value.
	 */
	public static int KeyboardPhonetic;
	public static int KeyboardKannada = 1;
	public static int KeyboardPhonetic2 = 2;
	public static int KeyboardTransliteration = 3;

	/**
	 * Not initialised, so it holds 0, the same value mToLanguage starts with; unicodeOffset gives
	 * 3200 for it through its final return.
	 */
	public static int LanguageKannada;
	public static int LanguageTelugu = 1;
	public static int LanguageMalayalam = 2;
	public static int LanguageOriya = 3;
	public static int LanguageHindi = 4;
	public static int LanguageGujarathi = 5;
	public static int LanguageBengali = 6;
	public static int LanguageGurumukhi = 7;
	public static int LanguageTamil = 8;
	/**
	 * ansiToUnicode returns the input untouched for this value before doing any lookups.
	 */
	public static int LanguageEnglish = 9;

	// Digits, offset from '0'
	public static final int Zero = 0;
	public static final int One = 1;
	public static final int Two = 2;
	public static final int Three = 3;
	public static final int Four = 4;
	public static final int Five = 5;
	public static final int Six = 6;
	public static final int Seven = 7;
	public static final int Eight = 8;
	public static final int Nine = 9;

	// Phonetic keyboard: positions in mPhoneticAksharamaale
	public static final int a = 0;
	public static final int aa = 1;
	public static final int A = 2;
	public static final int i = 3;
	public static final int I = 4;
	public static final int ee = 5;
	public static final int u = 6;
	public static final int U = 7;
	public static final int oo = 8;
	public static final int R = 9;
	public static final int e = 10;
	public static final int E = 11;
	public static final int ai = 12;
	public static final int o = 13;
	public static final int O = 14;
	public static final int au = 15;
	public static final int ou = 16;
	public static final int M = 17;
	public static final int H = 18;
	public static final int k = 19;
	public static final int kh = 20;
	public static final int K = 21;
	public static final int g = 22;
	public static final int gh = 23;
	public static final int G = 24;
	/**
	 * Index 25 of the phonetic table holds "Jz" and index 32 holds "jz"; Z and z name those
	 * entries.
	 */
	public static final int Z = 25;
	public static final int c = 26;
	public static final int ch = 27;
	public static final int C = 28;
	public static final int j = 29;
	public static final int jh = 30;
	public static final int J = 31;
	public static final int z = 32;
	public static final int T = 33;
	public static final int Th = 34;
	public static final int D = 35;
	public static final int Dh = 36;
	public static final int N = 37;
	public static final int t = 38;
	public static final int th = 39;
	public static final int d = 40;
	public static final int dh = 41;
	public static final int n = 42;
	public static final int nz = 43;
	public static final int p = 44;
	public static final int f = 45;
	public static final int ph = 46;
	public static final int P = 47;
	public static final int b = 48;
	public static final int bh = 49;
	public static final int B = 50;
	public static final int m = 51;
	public static final int y = 52;
	public static final int r = 53;
	public static final int rz = 54;
	public static final int l = 55;
	public static final int v = 56;
	public static final int w = 57;
	public static final int sh = 58;
	public static final int S = 59;
	public static final int Sh = 60;
	public static final int s = 61;
	public static final int h = 62;
	public static final int L = 63;
	public static final int Lz = 64;

	// For english keyboard
	public static final int ZWNJ = 65;
	/**
	 * Phonetic table index 65 is "x" and 66 is "X", so those two keys reach handleSpecialChar as
	 * ZWNJ and ZWJ.
	 */
	public static final int ZWJ = 66;

	// KPRao keyboard: positions in mKPRaoAksharamaale shifted by 67
	public static final int KPR_a = 67;
	public static final int KPR_A = 68;
	public static final int KPR_i = 69;
	public static final int KPR_I = 70;
	public static final int KPR_u = 71;
	public static final int KPR_U = 72;
	public static final int KPR_R = 73;
	public static final int KPR_e = 74;
	public static final int KPR_E = 75;
	public static final int KPR_Y = 76;
	public static final int KPR_o = 77;
	public static final int KPR_O = 78;
	public static final int KPR_V = 79;
	public static final int KPR_M = 80;
	public static final int KPR_H = 81;
	public static final int KPR_k = 82;
	public static final int KPR_K = 83;
	public static final int KPR_g = 84;
	public static final int KPR_G = 85;
	public static final int KPR_Z = 86;
	public static final int KPR_c = 87;
	public static final int KPR_C = 88;
	public static final int KPR_j = 89;
	public static final int KPR_J = 90;
	public static final int KPR_z = 91;
	public static final int KPR_q = 92;
	public static final int KPR_Q = 93;
	public static final int KPR_w = 94;
	public static final int KPR_W = 95;
	public static final int KPR_N = 96;
	public static final int KPR_t = 97;
	public static final int KPR_T = 98;
	public static final int KPR_d = 99;
	public static final int KPR_D = 100;
	public static final int KPR_n = 101;
	public static final int KPR_p = 102;
	public static final int KPR_P = 103;
	public static final int KPR_b = 104;
	public static final int KPR_B = 105;
	public static final int KPR_m = 106;
	public static final int KPR_y = 107;
	public static final int KPR_r = 108;
	public static final int KPR_rz = 109;
	public static final int KPR_l = 110;
	public static final int KPR_v = 111;
	public static final int KPR_S = 112;
	public static final int KPR_x = 113;
	public static final int KPR_s = 114;
	public static final int KPR_h = 115;
	public static final int KPR_L = 116;
	public static final int KPR_Lz = 117;
	public static final int KPR_f = 118;
	public static final int KPR_F = 119;
	public static final int KPR_X = 120;

	// Range boundaries
	public static final int OttuPhoneticSwaragalu = 19;
	/**
	 * Exclusive upper bounds for the phonetic table: indices 0–18 are vowels plus M and H, 19–64
	 * are consonants, and 65–66 are the joiners.
	 */
	public static final int OttuPhoneticVyanjanagalu = 65;
	public static final int OttuPhoneticSpecialChars = 67;
	/**
	 * Bounds after the +67 shift of the KPRao table: 67–81 are vowels plus M and H, and 82–120 are
	 * consonants plus the f, F and X keys.
	 */
	public static final int OttuKPRaoSwaragalu = 82;
	public static final int OttuKPRaoVyanjanagalu = 121;

	/**
	 * Output under construction; handlers append to it, chop its last char or insert into it, and
	 * later keys inspect its last code point.
	 */
	private String mUniStr;
	/**
	 * Block start of the target script, set per call by unicodeOffset; for example, Kannada k is
	 * emitted as 3200 + 21 = 3221.
	 */
	private int mUnicodeOffset;
	/**
	 * Set to true before each input character; a handler sets it false when it emits nothing, and
	 * the scanner then appends the raw key instead.
	 */
	private boolean mIsHandled;
	private int mToLanguage = LanguageKannada;
	private int mKeyboardType = KeyboardKannada;
	/**
	 * Order must match the phonetic index constants (a = 0 through X = 66), since indexOf returns
	 * the position that charToUnichar switches on; the lookups are case-sensitive.
	 */
	private List<String> mPhoneticAksharamaale = Arrays.asList("a", "aa", "A", "i", "I", "ee",
			"u", "U", "oo", "R", "e", "E", "ai", "o", "O", "au", "ou", "M", "H",
			"k", "kh", "K", "g", "gh", "G", "Jz", "c", "ch", "C", "j",
			"jh", "J", "jz", "T", "Th", "D", "Dh", "N", "t", "th", "d", "dh",
			"n", "nz", "p", "f", "ph", "P", "b", "bh", "B", "m", "y", "r",
			"rz", "l", "v", "w", "sh", "S", "Sh", "s", "h", "L", "Lz", "x", "X");

	/**
	 * Position i corresponds to the constant KPR_* = i + 67; only "rz" and "Lz" take two letters.
	 */
	private List<String> mKPRaoAksharamaale = Arrays.asList("a","A","i","I","u","U","R","e","E","Y","o","O","V","M",
			"H","k","K","g","G","Z","c","C","j","J","z","q","Q","w","W","N","t","T",
			"d","D","n","p","P","b","B","m","y","r","rz","l","v","S","x","s","h",
			"L","Lz","f","F","X");

	/**
	 * Character.toChars yields one char for a BMP code point and a surrogate pair above 0xFFFF.
	 */
	private String codePointToString (int codePoint)
	{
		return new String(Character.toChars(codePoint));
	}

	/**
	 * Main scan: takes code points of 256 and above, ASCII digits and space characters one at a
	 * time, and looks up all other characters as one- or two-letter keys. The input must not be
	 * null, because isEmpty is called on it first.
	 */
	String ansiToUnicode(String inString, int language, int keyboard)
	{
		if (inString.isEmpty()) return "";
		if(language == LanguageEnglish) return inString;
		mUniStr = "";
		mToLanguage = language;
		mKeyboardType = keyboard;
		mUnicodeOffset = unicodeOffset(language);
		// From here on, transliteration uses the plain phonetic path; mKeyboardType is set before
		// this line so that the override applies.
		if (keyboard == KeyboardTransliteration) mKeyboardType = KeyboardPhonetic; // Treat transliteration as phonetic
		int ch = 0;
		int len = inString.length();
		for (int count = 0; count < len;)
		{
			// Reset for each key, so a false value from the previous key can't leak into the
			// current one.
			mIsHandled = true;
			ch = inString.codePointAt(count);
			// Text already in Unicode, such as earlier Indic output, passes through unchanged and
			// can then serve as the preceding character for later vowels.
			if (ch >= 256)
			{
				mUniStr = mUniStr.concat(codePointToString(ch));
				// Skip the second char of a surrogate pair
				count += Character.charCount(ch) - 1;
			}
			else if(Character.isDigit(ch))
			{
				// Character.isDigit is true only for '0' to '9' among code points below 256, so
				// handleSankhye always receives an ASCII digit.
				handleSankhye(ch);
			}
			else if (Character.isSpaceChar(ch))
			{
				mUniStr = mUniStr.concat(codePointToString(ch));
			}
			else
			{
				String smallStr = "";
				// A two-char window lets findChar try keys such as "aa" or "kh" before single
				// letters.
				if (inString.length() >= count + 2)
					smallStr = inString.substring(count, count+2);
				else if (inString.length() >= count + 1)
					smallStr = inString.substring(count, count+1);

				// Returns the longest matching prefix, or an empty string when neither a
				// two-letter nor a one-letter key matches in the active table.
				smallStr = findChar(smallStr);
				if (!smallStr.isEmpty())
				{
					// Consumes the whole matched key; the continue below skips the count++ so that
					// the key is not advanced past twice. For example, "kh" moves count by 2.
					count += smallStr.length();
					charToUnichar(smallStr);
					// Literal fallback, for example a repeated joiner key or a halant key pressed
					// a third time.
					if(!mIsHandled) {mUniStr = mUniStr.concat(smallStr);}
					continue;
				}
				else
				{
					// No table entry (punctuation, or a keyboard value with no table) is copied as
					// typed.
					mUniStr = mUniStr.concat(codePointToString(ch));
				}
			}
			count++;
		}
		return mUniStr;
	}

	/**
	 * Tries the full string first and then a version shortened by one char. For "ka" the
	 * two-letter "ka" is absent, so the one-letter "k" is returned. The loop returns "" once both
	 * lengths fail, and always returns "" when mKeyboardType selects no table.
	 */
	String findChar(String str)
	{
		int len = str.length();
		for (int count = 2; count >= 0; count--)
		{
			if (str.isEmpty() ) { return str; }
			// A one-char input skips the two-char attempt without being chopped.
			if (count > len) continue;
			int index = -1;
			if (mKeyboardType == KeyboardPhonetic || mKeyboardType == KeyboardPhonetic2)
			{
				index = mPhoneticAksharamaale.indexOf(str);
			} else if (mKeyboardType == KeyboardKannada)
			{
				index = mKPRaoAksharamaale.indexOf(str);
			}
			if (index >= 0) return str;
			// Shortens the candidate for the next, shorter attempt; once two chops have emptied
			// it, the isEmpty check returns "".
			str = chop(str, 1);
		}

		return str;
	}
	/**
	 * Removes count trailing UTF-16 chars and returns null or an empty string as given. Every
	 * caller first checks that the last char is a specific BMP code point, so chopping one char
	 * removes exactly that code point.
	 */
	private static String chop(String str, int count)
	{
		if (str != null && ! str.isEmpty())
		{
			str = str.substring(0,str.length()-count);
		}
		return str;
	}
	private static String append(String str, String appStr)
	{
		return  str + appStr;
	}
	/**
	 * ch is an ASCII digit, e.g. '7' (55) gives 55 - 48 = 7 and appends mUnicodeOffset + 109,
	 * which is 3309 in Kannada.
	 */
	void handleSankhye(int ch)
	{
		// 48 is '0', so the switch value is the digit itself, and digits 0–9 map in order to
		// offsets +102 to +111.
		switch (ch - 48)
		{
			case Zero:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 102));
				break;
			case One:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 103));
				break;
			case Two:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 104));
				break;
			case Three:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 105));
				break;
			case Four:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 106));
				break;
			case Five:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 107));
				break;
			case Six:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 108));
				break;
			case Seven:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 109));
				break;
			case Eight:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 110));
				break;
			case Nine:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 111));
				break;
		}
	}

	/**
	 * Maps one matched key to output according to the keyboard. The phonetic keyboard stores every
	 * consonant with a trailing halant that a following vowel strips. KPRao and Phonetic2 store
	 * bare consonants and instead inspect the preceding code point.
	 */
	void charToUnichar(String apstring)
	{
		int index;
		boolean isPreviousVyanjana = false;
		if (mKeyboardType == KeyboardPhonetic)
		// Phonetic keyboard
		{
			index = mPhoneticAksharamaale.indexOf(apstring);
			// Phonetic trace for "ki": k appends 3221 and then the halant 3277; i finds the
			// halant, chops it and sets the flag, and handleSwara appends the sign 3200 + 63.
			if ((index >= 0) && (index < OttuPhoneticSwaragalu))
			/*Kannada Swara Alphabets*/
			{
				// ZWJ is removed first, so a consonant followed by halant and ZWJ still counts as
				// a consonant, and the halant check below then removes the halant as well.
				if (mUniStr.endsWith(codePointToString(8205)))
				{
					mUniStr = chop(mUniStr, 1);
					isPreviousVyanjana = true;
				}
				if (mUniStr.endsWith(codePointToString(mUnicodeOffset + 77)))
				{
					mUniStr = chop(mUniStr, 1);
					isPreviousVyanjana = true;
				}
				handleSwara(index, isPreviousVyanjana);
			}
			else if ((index >= OttuPhoneticSwaragalu) && (index < OttuPhoneticVyanjanagalu))
			{
				handleVyanjana(index);
				// Phonetic consonants start dead; a following consonant keeps the halant and forms
				// a conjunct, for example "kk" giving 3221, 3277, 3221, 3277.
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 77));
			}
			else if ((index >= OttuPhoneticVyanjanagalu) && (index < OttuPhoneticSpecialChars))
			{
				// Only indices 65 and 66 reach here, which are the joiners ZWNJ and ZWJ.
				handleSpecialChar(index);
			}
		}
		else if (mKeyboardType == KeyboardKannada)
		{
			index = mKPRaoAksharamaale.indexOf(apstring);
			if (index >= 0)
			{
				// Shifts the index into the KPR_* constant space; a miss stays at -1 and matches
				// neither branch below.
				index += KPR_a;
			}
			if ((index >= KPR_a) && (index < OttuKPRaoSwaragalu))
			{
				int preCharacter;
				if (mUniStr.isEmpty())
				{
					// An empty output is given the block start, which lies outside the consonant
					// range, so a vowel at the start of the text is written as an independent
					// letter.
					preCharacter = mUnicodeOffset;
				}
				else
				{
					preCharacter = mUniStr.codePointAt(mUniStr.length() - 1);
				}

				// Offsets +21 to +57 are the consonants handleVyanjana emits; only a consonant
				// directly before the vowel selects the dependent sign.
				if ((preCharacter > (mUnicodeOffset + 20)) && (preCharacter <= (mUnicodeOffset + 57)))
				{
					isPreviousVyanjana = true;
				}
				handleSwara(index, isPreviousVyanjana);
			}
			else if ((index >= OttuKPRaoSwaragalu) && (index < OttuKPRaoVyanjanagalu))
			{
				// No halant is added, so a KPRao consonant keeps its inherent vowel until a vowel
				// key or f changes it.
				handleVyanjana(index);
			}
		}
		else if (mKeyboardType == KeyboardPhonetic2)
		{
			index = mPhoneticAksharamaale.indexOf(apstring);
			if ((index >= 0) && (index < OttuPhoneticSwaragalu))
			/* Kannada Swara Alphabets */
			{
				if (mUniStr.endsWith(codePointToString(8205)))
				{
					mUniStr = chop(mUniStr, 1);
					isPreviousVyanjana = true;
				}
				if (mUniStr.endsWith(codePointToString(mUnicodeOffset + 77)))
				{
					mUniStr = chop(mUniStr, 1);
					isPreviousVyanjana = true;
				}
				// 0 stands for empty output and lies outside every range tested below.
				int preCharacter = 0;
				if (! mUniStr.isEmpty())
				{
					preCharacter = mUniStr.codePointAt(mUniStr.length() - 1);
				}
				if ((preCharacter > (mUnicodeOffset + 20)) && (preCharacter <= (mUnicodeOffset + 57)))
				{
					isPreviousVyanjana = true;
				}
				else if ((preCharacter == (mUnicodeOffset + 94)) || (preCharacter == (mUnicodeOffset + 77)))
				{
					// Offsets +94 and +77 (the halant) also count as consonant context here.
					isPreviousVyanjana = true;
				}
				if ((preCharacter >= (mUnicodeOffset + 62)) && (preCharacter <= (mUnicodeOffset + 76)))
				{
					// H and M keep the existing sign, because their outputs (+3 and +2) follow the
					// vowel sign and don't replace it.
					if ((!apstring.equals("H")) && (!apstring.equals("M")))
					{
						mUniStr = chop(mUniStr, 1);
					}
					isPreviousVyanjana = true;
				}
				handleSwara(index, isPreviousVyanjana);
			}
			else if ((index >= OttuPhoneticSwaragalu) && (index < OttuPhoneticVyanjanagalu))
			{
				// Phonetic2 appends no halant here; in this layout the f key adds it explicitly.
				handleVyanjana(index);
			}
			else if ((index >= OttuPhoneticVyanjanagalu) && (index < OttuPhoneticSpecialChars))
			{
				// Same joiner handling as on the phonetic keyboard: x gives ZWNJ and X gives ZWJ.
				handleSpecialChar(index);
			}
		}
	}

	/**
	 * Picks the independent vowel or its dependent sign by isPreviousVyanjana. Hindi uses different
	 * offsets for e, E, o and O. M and H ignore the flag.
	 */
	void handleSwara(int nIndex, boolean isPreviousVyanjana)
	{
		// Phonetic and shifted KPRao indices share labels because their ranges (0–18 and 67–81)
		// don't overlap; each vowel gives an independent letter at +5 to +20 or a sign at +62 to
		// +76.
		switch (nIndex)
		{
			case a:
			case KPR_a:
				// After a consonant the phonetic keyboard keeps the inherent vowel
				if (!isPreviousVyanjana || (mKeyboardType != KeyboardPhonetic))
				{
					// Only KPRao after a consonant gets +62; for example, KPRao "ka" becomes 3221
					// followed by 3262. Every other case that enters this block appends the
					// independent vowel at +5.
					if ((isPreviousVyanjana) && (mKeyboardType == KeyboardKannada))
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 62));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 5));
					}
				}
				break;
			case aa:
			case A:
			case KPR_A:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 62));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 6));
				}
				break;
			case i:
			case KPR_i:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 63));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 7));
				}
				break;
			case I:
			case ee:
			case KPR_I:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 64));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 8));
				}
				break;
			case u:
			case KPR_u:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 65));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 9));
				}
				break;
			case U:
			case oo:
			case KPR_U:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 66));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 10));
				}
				break;
			case R:
			case KPR_R:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 67));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 11));
				}
				break;
			case e:
			case KPR_e:
				if (isPreviousVyanjana)
				{
					// Hindi: after a consonant the e-sign is +71 and not +70, and standalone e is
					// +15 and not +14.
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 71));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 70));
					}
				}
				else
				{
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 15));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 14));
					}
				}
				break;
			case E:
			case KPR_E:
				if (isPreviousVyanjana)
				{
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 69));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 71));
					}
				}
				else
				{
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 69));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 15));
					}
				}
				break;
			case ai:
			case KPR_Y:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 72));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 16));
				}
				break;
			case o:
			case KPR_o:
				if (isPreviousVyanjana)
				{
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 75));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 74));
					}
				}
				else
				{
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 19));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 18));
					}
				}
				break;
			case O:
			case KPR_O:
				if (isPreviousVyanjana)
				{
					if (mToLanguage == LanguageHindi)
					{
						// For Hindi, O gives +1 in both branches, whatever the flag is.
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 1));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 75));
					}
				}
				else
				{
					if (mToLanguage == LanguageHindi)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 1));
					}
					else
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 19));
					}
				}
				break;
			case au:
			case ou:
			case KPR_V:
				if (isPreviousVyanjana)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 76));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 20));
				}
				break;
			case M:
			case KPR_M:
				// Appended directly after whatever precedes it, with no check on context.
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 2));
				break;
			case H:
			case KPR_H:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 3));
				break;
			default:
				mIsHandled = false;
				break;
		}
	}

	/**
	 * Appends the consonant for a phonetic or shifted KPRao index. Phonetic callers then add a
	 * halant, while KPRao and Phonetic2 callers leave the consonant bare. The f, F and X entries
	 * do not add a consonant; they edit the tail of the output instead.
	 */
	void handleVyanjana(int index)
	{
		switch (index)
		{
			case k:
			case KPR_k:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 21));
				break;
			case kh:
			case K:
			case KPR_K:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 22));
				break;
			case g:
			case KPR_g:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 23));
				break;
			case gh:
			case G:
			case KPR_G:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 24));
				break;
			case Z:
			case KPR_Z:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 25));
				break;
			case c:
			case ch:
			case KPR_c:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 26));
				break;
			case C:
			case KPR_C:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 27));
				break;
			case j:
			case KPR_j:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 28));
				break;
			case jh:
			case J:
			case KPR_J:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 29));
				break;
			case z:
			case KPR_z:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 30));
				break;
			case T:
			case KPR_q:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 31));
				break;
			case Th:
			case KPR_Q:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 32));
				break;
			case D:
			case KPR_w:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 33));
				break;
			case Dh:
			case KPR_W:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 34));
				break;
			case N:
			case KPR_N:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 35));
				break;
			case t:
			case KPR_t:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 36));
				break;
			case th:
			case KPR_T:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 37));
				break;
			case d:
			case KPR_d:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 38));
				break;
			case dh:
			case KPR_D:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 39));
				break;
			case n:
			case KPR_n:
				// Tamil takes +41 for n, while nz gives +40 in every language.
				if (mToLanguage == LanguageTamil)
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 41));
				}
				else
				{
					mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 40));
				}
				break;
			case nz:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 40));
				break;
			case p:
			case KPR_p:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 42));
				break;
			// Phonetic f produces the same +42 as p; KPRao indices never equal 45, so only the two
			// phonetic keyboards reach this case.
			case f:
				{
					// Phonetic2 uses this key as halant
					if (mKeyboardType == KeyboardPhonetic2)
					{
						// A repeated f adds no second halant, and since mIsHandled stays true,
						// nothing literal is appended.
						if (!mUniStr.endsWith(codePointToString(mUnicodeOffset + 77)))
						{
							mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 77));
						}
					}
					else if(mKeyboardType == KeyboardPhonetic)
					{
						mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 42));
					}
					break;
				}
			case ph:
			case P:
			case KPR_P:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 43));
				break;
			case b:
			case KPR_b:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 44));
				break;
			case bh:
			case B:
			case KPR_B:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 45));
				break;
			case m:
			case KPR_m:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 46));
				break;
			case y:
			case KPR_y:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 47));
				break;

			case r:
			case KPR_r:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 48));
				break;

			case rz:
			case KPR_rz:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 49));
				break;

			case l:
			case KPR_l:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 50));
				break;

			case v:
			case w:
			case KPR_v:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 53));
				break;

			case sh:
			case S:
			case KPR_S:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 54));
				break;

			case Sh:
			case KPR_x:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 55));
				break;

			case s:
			case KPR_s:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 56));
				break;

			case h:
			case KPR_h:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 57));
				break;

			case L:
			case KPR_L:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 51));
				break;

			case Lz:
			case KPR_Lz:
				mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 52));
				break;
			// Third press: after halant and ZWNJ, the ZWNJ check marks the key as unhandled, so a
			// literal "f" is added.
			case KPR_f:
				{
					// Halant; a second press adds ZWNJ
					if (mUniStr.endsWith(codePointToString(8204)))
					{
						mIsHandled = false;
					}
					else
					{
						// Second press: the halant is already there, so ZWNJ follows it, giving
						// halant plus 8204.
						if (mUniStr.endsWith(codePointToString(mUnicodeOffset + 77)))
						{
							mUniStr = mUniStr.concat(codePointToString(8204));
						}
						else
						{
							mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 77));
						}
						mIsHandled = true;
					}
					break;
				}
			case KPR_F:
				{
					// Put ra + halant in front of the last consonant (and its vowel sign)
					if (!mUniStr.isEmpty())
					{
						// The code point is read at the last char index, so the ranges below
						// compare single BMP chars.
						int lastPosition = mUniStr.length() - 1;
						int lastCodePoint = mUniStr.codePointAt(lastPosition);

						// In Kannada, F after ra appends halant, ZWJ and ya (+47) after that ra,
						// and does not insert anything before it.
						if ((mToLanguage == LanguageKannada) && (lastCodePoint == (mUnicodeOffset + 48)))
						{
							mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 77));
							mUniStr = mUniStr.concat(codePointToString(8205));
							mUniStr = mUniStr.concat(codePointToString(mUnicodeOffset + 47));
						}
						else
						{
							int modAgavalaPosition;

							// 0 inserts directly before a final consonant; 1 inserts before a
							// consonant followed by a sign at +62 to +76. For example, [3221,
							// 3263] gives position 1 − 1 = 0 and becomes [3248, 3277, 3221, 3263].
							if ((lastCodePoint > (mUnicodeOffset + 20)) && (lastCodePoint <= (mUnicodeOffset + 57)))
							{
								modAgavalaPosition = 0;
							}
							else if ((lastCodePoint > (mUnicodeOffset + 61)) && (lastCodePoint <= (mUnicodeOffset + 76)))
							{
								modAgavalaPosition = 1;
							}
							else
							{
								modAgavalaPosition = -1;
							}

							// Any other last character, such as a space or an independent vowel,
							// leaves the output unchanged, and the caller appends a literal "F".
							if (modAgavalaPosition >= 0)
							{
								String raHalant = codePointToString(mUnicodeOffset + 48) + codePointToString(mUnicodeOffset + 77);
								mUniStr = new StringBuilder(mUniStr).insert(lastPosition - modAgavalaPosition, raHalant).toString();
							}
							else
							{
								mIsHandled = false;
							}
						}
					}
					break;
				}
			// Appends ZWJ unconditionally, even right after another ZWJ.
			case KPR_X:
				mUniStr = mUniStr.concat(codePointToString(8205));
				break;
		}
	}

	/**
	 * Adds the joiner unless the output already ends with that joiner; a repeat clears mIsHandled,
	 * so the typed letter appears literally.
	 */
	void handleSpecialChar(int index)
	{
		switch (index)
		{
			case ZWJ:
				if (!mUniStr.endsWith(codePointToString(8205)))
				{
					mUniStr = mUniStr.concat(codePointToString(8205));
				}
				else
				{
					mIsHandled = false;
				}
				break;
			case ZWNJ:
				if (!mUniStr.endsWith(codePointToString(8204)))
				{
					mUniStr = mUniStr.concat(codePointToString(8204));
				}
				else
				{
					mIsHandled = false;
				}
				break;
		}
	}

	/**
	 * Each call gets a new converter, so state from one conversion never reaches the next.
	 */
	public static String toUnicode(String inString, int language, int keyboard)
	{
		KannadaUnicode converter = new KannadaUnicode();
		return converter.ansiToUnicode(inString, language, keyboard);
	}

	/**
	 * Shortcut for Kannada output with the KPRao keyboard.
	 */
	public static String toKannadaKPRaoUnicode(String inString)
	{
		KannadaUnicode converter = new KannadaUnicode();
		return converter.ansiToUnicode(inString, KannadaUnicode.LanguageKannada, KannadaUnicode.KeyboardKannada);
	}

	public static String toKannada(String inString, int inKeyboardType)
	{
		KannadaUnicode converter = new KannadaUnicode();
		String outString = converter.ansiToUnicode(inString, KannadaUnicode.LanguageKannada, inKeyboardType);
		// Writes every converted string to the Android log at info level under the tag "out".
		Log.i("out",outString);
		return outString;
	}

	/**
	 * Returns the first code point of the language's Unicode block; the blocks share the layout
	 * that the offsets +2 to +111 use.
	 */
	private int unicodeOffset(int toLanguage)
	{
		// Each return is the first code point of that script's Unicode block; 3200 (0x0C80) is
		// Kannada, and it is also returned for any unlisted value.
		if (toLanguage == LanguageTelugu) return 3072;
		if (toLanguage == LanguageMalayalam) return 3328;
		if (toLanguage == LanguageOriya) return 2816;
		if (toLanguage == LanguageHindi) return 2304;
		if (toLanguage == LanguageGujarathi) return 2688;
		if (toLanguage == LanguageBengali) return 2432;
		if (toLanguage == LanguageGurumukhi) return 2560;
		if (toLanguage == LanguageTamil) return 2944;
		return 3200;
	}
}
