package com.privodex.kid.bean;

/**
 * Five constants each override retValue to give their position as a string, from ONE giving "1"
 * through FIVE giving "5".
 */
public enum XiaoMiPlan_Type {
	ONE {
		@Override
		public String retValue() {
			return "1";
		}
	},

	TWO {
		@Override
		public String retValue() {
			return "2";
		}
	},THREE {
		@Override
		public String retValue() {
			return "3";
		}
	},FOUR {
		@Override
		public String retValue() {
			return "4";
		}
	},FIVE {
		@Override
		public String retValue() {
			return "5";
		}
	};
	/**
	 * Abstract, so any new constant must supply its own body or the enum will not compile.
	 */
	public abstract String retValue();
}
