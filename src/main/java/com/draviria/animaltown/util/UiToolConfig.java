package com.draviria.animaltown.util;

/**
 * Folders that the UI tool layouts load their images from. A challenge points a folder at its
 * own theme; the default folder stays as the fallback.
 */
public class UiToolConfig {

	public static enum DirPathMacro {
		TOWER_TYPE_ASSETS("ui/tower_type/default/"),
		PIE_BAKER_ASSETS("ui/pie_baker/default/");

		private final String defaultValue;
		private String value;

		private DirPathMacro(String defaultValue) {
			this.defaultValue = defaultValue;
			this.value = defaultValue;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}
}
