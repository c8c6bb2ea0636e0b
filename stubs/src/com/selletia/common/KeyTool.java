// Stand-in for the maker's own library, whose getString hides stored story text from a reader.
// No decoder is written here: the stored body is handed back as it is, so the bundled sample
// stories are stored as plain HTML.
package com.selletia.common;

public final class KeyTool {
	private KeyTool() {
	}

	public static String getString(String stored) {
		return stored;
	}
}
