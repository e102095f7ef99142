/*
 * Parses the LocList.xml asset with SAX into one flat list of UserAreaModel entries for countries,
 * states and cities. Each entry is built from the element's first two attributes plus its parent's
 * name, with "root" for countries. The shared instance from get() holds the list, which stays null
 * until initLocList succeeds.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.util.Log;

import com.obleto.maji.model.my.UserAreaModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LocListHelper {

	private List<UserAreaModel> countryList;
	public List<UserAreaModel> getCountryList() {
		return countryList;
	}

	private static LocListHelper mInstance;

	private LocListHelper() {
	}

	public static LocListHelper get() {
		if (mInstance == null) {
			mInstance = new LocListHelper();
		}
		return mInstance;
	}

	public void initLocList(Context context) {
		try {
			InputStream input = context.getAssets().open("LocList.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			LocHandler handler = new LocHandler();
			parser.parse(input, handler);
			countryList = handler.getModelList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the most recent country and state name as elements arrive in document order, so each
	 * child is linked to the element opened just before it; attributes are read by position, so
	 * their order in the XML matters.
	 */
	public static class LocHandler extends DefaultHandler {
		private List<UserAreaModel> modelList = new ArrayList<UserAreaModel>();

		public List<UserAreaModel> getModelList() {
			return modelList;
		}

		private Context context;

		private String countryName;// 用来临时保存国家名字
		private String stateName;// 用来临时保存州名字
		private String cityName; // 用来临时保存城市的名字

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (qName.equals("CountryRegion")) {
				countryName = attributes.getValue(0);
				modelList.add(new UserAreaModel(attributes.getValue(0),
						attributes.getValue(1), "root"));
			} else if (qName.equals("State")) {
				stateName = attributes.getValue(0);
				// States whose first attribute is empty or missing are not listed, yet stateName
				// still holds that value, so their cities receive it as parent.
				if (stateName != null && !stateName.equals("")) {
					UserAreaModel userAreaModel = new UserAreaModel(attributes.getValue(0),
							attributes.getValue(1), countryName);
					modelList.add(userAreaModel);
					Log.i("state:",userAreaModel.toString());
				}
			} else if (qName.equals("City")) {
				cityName = attributes.getValue(0);
				modelList.add(new UserAreaModel(attributes.getValue(0),
						attributes.getValue(1), stateName));
			}
		}

	}
}
