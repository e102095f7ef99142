package com.wellebex.message.fields;

/**
 * A field the record does not hold: lookups return this shared item instead of null.
 */
public class HsNoneItem extends HsFieldItem {

	public static final HsNoneItem NoneItem = new HsNoneItem();

	private HsNoneItem() {
		// Id 0 and type 0 match none of the TYPE_* codes. Callers compare against NoneItem by
		// identity.
		super(0, 0);
	}

	@Override
	public String toString() {
		return "none";
	}
}
