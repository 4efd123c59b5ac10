import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import pro.pada.android.padakannada.KannadaUnicode;

/**
 * Prints KannadaUnicode.toUnicode(TEXT, LANGUAGE, KEYBOARD) on one line. After the build:
 * java -cp target/classes example/Convert.java LANGUAGE KEYBOARD TEXT
 */
public class Convert
{
	public static void main(String[] args)
	{
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		out.println(KannadaUnicode.toUnicode(args[2], Integer.parseInt(args[0]), Integer.parseInt(args[1])));
	}
}
