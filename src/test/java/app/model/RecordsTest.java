/*
 * Tests equality, hashing and text of the model records. A DatedRecord equals another only if both
 * have the same class and equal key, body and date. FlagHolder compares its flag. ModeSetting
 * compares its mode and then, depending on the mode, the target, the label or neither.
 */
package app.model;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Date;

public class RecordsTest {

	final Date date = new Date(0);

	@Test
	public void datedRecordEqualsOnlyADatedRecordWithEqualFields() {
		DatedRecord record = new DatedRecord(new RecordKey("k"), new RecordBody("b"), date);
		// A separate Date with the same millisecond shows that dates are compared by value, not
		// identity.
		DatedRecord same = new DatedRecord(new RecordKey("k"), new RecordBody("b"), new Date(0));
		assertEquals(record, same);
		assertEquals(record.hashCode(), same.hashCode());
		assertNotEquals(record, new DatedRecord(new RecordKey("k"), new RecordBody("other"), date));
		assertNotEquals(record, new DatedRecord(new RecordKey("k"), new RecordBody("b"), null));
		BaseRecord plain = new BaseRecord(new RecordKey("k"), new RecordBody("b"), date) {
			@Override
			public String describe() {
				return "";
			}
		};
		// An anonymous BaseRecord with the same three fields still differs, so equals checks the
		// exact class.
		assertNotEquals(record, plain);

		assertEquals("DatedRecord[key=[name=k], body=[text=b], date=" + date + "]", record.toString());
		assertEquals("DatedRecord[\n  key=[name=k]\n  body=[text=b]\n  date=" + date + "\n]", record.describe());
	}

	@Test
	public void flagHolderEqualsByFlag() {
		assertEquals(new FlagHolder(true), new FlagHolder(true));
		assertEquals(new FlagHolder(true).hashCode(), new FlagHolder(true).hashCode());
		assertNotEquals(new FlagHolder(true), new FlagHolder(false));
		assertEquals("[enabled=true]", new FlagHolder(true).toString());
	}

	static ModeSetting setting(int mode, String target, String label) {
		ModeSetting setting = new ModeSetting();
		setting.mode = mode;
		setting.target = target == null ? null : new ModeTarget(target);
		setting.label = label;
		return setting;
	}

	@Test
	public void modeSettingComparesModeThenTheFieldItsKindNames() {
		// Mode 1 compares the target and ignores the label; mode 2, below, compares the label and
		// ignores the target.
		assertEquals(setting(1, "t", "x"), setting(1, "t", "y"));
		assertNotEquals(setting(1, "t", null), setting(1, "u", null));
		assertNotEquals(setting(1, null, null), setting(1, "t", null));
		assertEquals(setting(1, "t", "x").hashCode(), setting(1, "t", "y").hashCode());
		assertEquals(setting(2, "t", "l").hashCode(), setting(2, "u", "l").hashCode());
		assertEquals(setting(2, "t", "l"), setting(2, "u", "l"));
		assertNotEquals(setting(2, null, "l"), setting(2, null, "m"));
		// MODE_THREE has neither target nor label, yet it equals a mode 3 setting that has both,
		// so mode 3 compares the mode alone.
		assertEquals(ModeSetting.MODE_THREE, setting(3, "t", "l"));
		assertNotEquals(ModeSetting.MODE_THREE, ModeSetting.MODE_FOUR);
		ModeSetting unknown = setting(5, null, null);
		// Mode 5 is outside the modes handled here, and such a setting equals only itself.
		assertNotEquals(unknown, setting(5, null, null));
		assertEquals(unknown, unknown);
		assertEquals(setting(1, "t", "x").hashCode(), setting(1, "t", "x").hashCode());
		assertTrue(ModeSetting.MODE_THREE.toString(), ModeSetting.MODE_THREE.toString().matches("ModeSetting@\\p{XDigit}+\\[mode=3, target=null, label=null]"));
	}
}
