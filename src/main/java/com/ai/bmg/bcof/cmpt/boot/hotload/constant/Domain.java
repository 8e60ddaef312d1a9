/*
 * Gives each interface type a fixed integer code, read through getCode, from Default at 0 to ESB
 * at 3.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.constant;

public interface Domain {
	public enum InterFaceType {
		Default(0), Rest(1), Other(2), ESB(3);

		private final int code;

		InterFaceType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
