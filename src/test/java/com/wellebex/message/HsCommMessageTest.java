/*
 * Tests the binary message layer. HSMessageFoctory subclasses load their business definitions in
 * init() from a TemplateParser, and messages are created by biz id, function id and package type.
 * A message is filled through body records and nested sequences keyed by numeric field ids,
 * serialised with getMessageBuffer and decoded by passing the bytes and a factory to the
 * HsCommMessage constructor. The tests check typed accessors after a round trip, the error header
 * fields, absent fields, the refusal of fields or types outside the template, and decoding
 * failures on bad lengths or unknown functions. A last test checks the HsSdkMessage frame header.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.TemplateParser;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Messages built from the shipped template, encoded and decoded back, and the template's rules.
 */
public class HsCommMessageTest {

	/**
	 * Builds a factory whose init() fills mBizs from the template at the given path. mFactory
	 * passes null, and the tests treat that factory as the shipped template.
	 */
	static HSMessageFoctory factory(final String templatePath) {
		return new HSMessageFoctory() {
			@Override
			public void init() {
				mBizs = new TemplateParser(templatePath).getBizs();
			}
		};
	}

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own factory.
	 */
	private final HSMessageFoctory mFactory = factory(null);

	@Test
	public void roundTrip() {
		// The three arguments are the biz id, function id and package type, in the order that
		// getBizId, getFuncId and getPackageType return them after decoding.
		HsCommMessage msg = mFactory.createMessage(3, 2002, 1);
		HsCommSequenceItem markets = msg.getBodyRecord().newSequenceField(30065);
		HsCommRecord market = markets.newRecord();
		market.setFieldValue(20018, "XSHG".getBytes());
		market.setFieldValue(20019, "上海".getBytes(StandardCharsets.UTF_8));
		market.setUint32Value(75, 20250110);
		HsCommRecord type = market.newSequenceField(20022).newRecord();
		type.setFieldValue(167, "ESA".getBytes());
		type.newSequenceField(20025).newRecord().setUint32Value(20026, 930);
		// The second market record sets only 20018, so the decoded sequence still has two records
		// and the second one reads back "XNAS".
		markets.newRecord().setFieldValue(20018, "XNAS".getBytes());
		HsCommMessage quote = mFactory.createMessage(3, 3001, 1);
		// 1L << 40 is 1,099,511,627,776, too large for 32 bits, so it checks the 64-bit encoding
		// path.
		quote.getBodyRecord().newSequenceField(20030).newRecord().setInt64Value(10175, 1L << 40);

		HsCommMessage back = new HsCommMessage(msg.getMessageBuffer(), mFactory);

		assertEquals(msg.SequenceNo, back.SequenceNo);
		assertEquals(Arrays.asList(3, 2002, 1), Arrays.asList(back.getBizId(), back.getFuncId(), back.getPackageType()));
		// No error was set on this message, and the decoded error number is Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, back.getErrorNo());
		HsCommSequenceItem seq = (HsCommSequenceItem) back.getBodyRecord().getItemByFieldId(30065);
		assertEquals(2, seq.getRecordCount());
		assertEquals("上海", seq.getRecord(0).getStringValue(20019));
		assertEquals(20250110, seq.getRecord(0).getIntValue(75));
		HsCommRecord backType = ((HsCommSequenceItem) seq.getRecord(0).getItemByFieldId(20022)).getRecord(0);
		assertEquals("ESA", backType.getStringValue(167));
		assertEquals(930, ((HsCommSequenceItem) backType.getItemByFieldId(20025)).getRecord(0).getIntValue(20026));
		assertEquals("XNAS", seq.getRecord(1).getStringValue(20018));
		HsCommMessage quoteBack = new HsCommMessage(quote.getMessageBuffer(), mFactory);
		assertEquals(1L << 40, ((HsCommSequenceItem) quoteBack.getBodyRecord().getItemByFieldId(20030))
				.getRecord(0).getInt64Value(10175));
	}

	@Test
	public void errorRoundTrip() {
		HsCommMessage msg = mFactory.createMessage(3, 1001, 1);
		// Header field 5 carries the error number and field 6 the error text, as the decoded
		// getters below show.
		msg.getHeaderRecord().setUint32Value(5, 2);
		msg.getHeaderRecord().setFieldValue(6, "wrong".getBytes());
		HsCommMessage back = new HsCommMessage(msg.getMessageBuffer(), mFactory);
		assertEquals(2, back.getErrorNo());
		assertEquals("wrong", back.getErrorInfo());
	}

	@Test
	public void absentFields() {
		HsCommRecord body = mFactory.createMessage(3, 3001, 1).getBodyRecord();
		HsCommRecord stock = body.newSequenceField(20030).newRecord();
		// An unset field is the shared NoneItem, its string getter gives null and its number
		// getters give 0.
		assertSame(HsNoneItem.NoneItem, stock.getItemByFieldId(48));
		assertNull(stock.getStringValue(48));
		assertEquals(0, stock.getIntValue(20059));
		assertEquals(0, stock.getInt64Value(10178));
		stock.setFieldValue(48, "600570".getBytes());
		// Setting a field to null removes it again, so it reads as NoneItem once more.
		stock.setFieldValue(48, null);
		assertSame(HsNoneItem.NoneItem, stock.getItemByFieldId(48));
	}

	@Test
	public void fieldsOutsideTheTemplateOrOfAnotherTypeAreRefused() {
		HsCommRecord body = mFactory.createMessage(3, 2002, 0).getBodyRecord();
		try {
			body.setFieldValue(48, "600570".getBytes());
			fail("48 is not a field of 2002");
		} catch (IllegalArgumentException expected) {
		}
		HsCommRecord market = body.newSequenceField(30065).newRecord();
		try {
			market.setUint32Value(20018, 1);
			fail("20018 is a string");
		} catch (IllegalArgumentException expected) {
		}
		try {
			market.getInt64Value(75);
			fail("75 is an int");
		} catch (IllegalArgumentException expected) {
		}
		try {
			body.newSequenceField(20018);
			fail("20018 is not a sequence of 2002's body");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void packageTypeMustBeInTheTemplate() {
		// Package type 4 is accepted for 4001 and yields an empty sequence. For 2002 the failure
		// only appears when the body record is fetched, and it is an IllegalStateException, not an
		// IllegalArgumentException.
		assertEquals(0, mFactory.createMessage(3, 4001, 4).getBodyRecord().newSequenceField(20030).getRecordCount());
		try {
			mFactory.createMessage(3, 2002, 4).getBodyRecord();
			fail("2002 has no push package");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void truncatedOrTrailingBytesFailTheDecoding() {
		HsCommMessage msg = mFactory.createMessage(3, 1001, 0);
		msg.getBodyRecord().setFieldValue(20001, "someone".getBytes());
		byte[] buffer = msg.getMessageBuffer();
		// Tries one byte fewer and one extra zero byte (copyOf pads with zero), and both must be
		// rejected.
		for (byte[] bad : new byte[][] {Arrays.copyOf(buffer, buffer.length - 1), Arrays.copyOf(buffer, buffer.length + 1)}) {
			try {
				new HsCommMessage(bad, mFactory);
				fail("decoded " + bad.length + " of " + buffer.length + " bytes");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void aFunctionTheTemplateLacksFailsTheDecoding() throws IOException {
		// Writes a small template that defines function 9999 under biz 3. A message encoded with
		// it is then decoded with mFactory, whose template lacks 9999.
		File file = File.createTempFile("h5_protocol_template", "");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(("<template><biz id=\"0\"><function id=\"0\" packages=\"0\">"
					+ "<field id=\"1\" type=\"int\"/><field id=\"2\" type=\"int\"/><field id=\"3\" type=\"int\"/>"
					+ "<field id=\"4\" type=\"int\"/></function></biz>"
					+ "<biz id=\"3\"><function id=\"9999\" packages=\"0\"/></biz></template>").getBytes());
			out.close();
			byte[] buffer = factory(file.getPath()).createMessage(3, 9999, 0).getMessageBuffer();
			try {
				new HsCommMessage(buffer, mFactory);
				fail("the shipped template has no function 9999");
			} catch (IllegalArgumentException expected) {
			}
		} finally {
			// Runs in finally, so the temporary template is removed even when an assertion fails.
			file.delete();
		}
	}

	@Test
	public void frameHeaderCarriesFunctionAndLength() throws IOException {
		HsCommMessage msg = mFactory.createMessage(3, 1003, 0);
		HsProtoHeader header = new HsProtoHeader();
		header.setProtoFlag(HsSdkMessage.SDK_MSG);
		header.setMessageId(1003);
		HsSdkMessage sdkMessage = new HsSdkMessage(mFactory);
		sdkMessage.setHeader(header);
		sdkMessage.setMessage(msg);
		// The serialised frame is a fixed-length header of HsProtoHeader.LENGTH bytes followed by
		// the body.
		byte[] frame = sdkMessage.serialize();

		HsProtoHeader back = HsProtoHeader.parse(Arrays.copyOf(frame, HsProtoHeader.LENGTH));
		assertEquals(1003, back.getMessageId());
		// The parsed body length must equal everything after the header.
		assertEquals(frame.length - HsProtoHeader.LENGTH, back.getmBodyLength());
		// Changing the first byte breaks the header's magic, so parsing must throw an IOException.
		frame[0] = 'X';
		try {
			HsProtoHeader.parse(Arrays.copyOf(frame, HsProtoHeader.LENGTH));
			fail("bad magic");
		} catch (IOException expected) {
		}
	}
}
