/*
 * Holds one dictionary entry and renders it as a small HTML fragment for display.
 */
package com.symetra.wordmatch.bean;

public class Word {

	public String word;
	public String type;
	public String definition;
	public String example1;
	public String example2;

	private Word() {

	}

	public static Word getInstance() {
		return new Word();
	}

	public Word(String word, String type, String definition, String example1, String example2) {
		this.word = word;
		this.type = type;
		this.definition = definition;
		this.example1 = example1;
		this.example2 = example2;
	}

	/**
	 * The word is always included in bold, even when null; type, definition and examples are added
	 * only when non-blank, and a second example gets an extra line break.
	 */
	public String getDefWithExample() {

		String str = "<b>" + word + "</b>";

		if (type != null && type.trim().length() > 0) {
			str += " (" + type + ")";
		}

		if (definition != null && definition.trim().length() > 0) {
			str += "<br><b>Definition:</b> " + definition;
		}

		if (example1 != null && example1.trim().length() > 0) {
			str += "<br><b>Example:</b> " + example1;
		}

		if (example2 != null && example2.trim().length() > 0) {
			str += "<br><br><b>Example:</b> " + example2;
		}

		return str;
	}

	/**
	 * Joins all five fields with " === ", printing null for any unset field.
	 */
	public String toString() {
		return "" + word + " === " + type + " === " + definition + " === " + example1 + " === " + example2;
	}
}
