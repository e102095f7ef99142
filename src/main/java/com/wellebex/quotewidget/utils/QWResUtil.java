/*
 * Looks up Android resource ids by name at run time and offers small display helpers. Name lookups
 * funnel into getResourceId(Context, ResType, String), which asks Resources.getIdentifier in the
 * app package and retries with suffixed and prefixed name variants. The string form "@type/name"
 * or "R.type.name" is first parsed into a ResType and a name. Styleable entries are read instead
 * by reflection on the app's generated R class. generateRes hands out ids from a per-type counter
 * map shared under a class-wide lock, and the remaining methods convert dp to pixels, measure text
 * and size a ListView to its items.
 */
package com.wellebex.quotewidget.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class QWResUtil {

	private QWResUtil() {
	}

	/**
	 * 资源类型定义
	 */
	public enum ResType {
		/**
		 * Each constant pairs a numeric code, used as bits 16-23 of generated ids, with the
		 * resource type name that getIdentifier and fromType match on; HYBRID's code fills the top
		 * byte and its empty name keeps it out of lookups.
		 */
		ATTR(0x01, "attr"), DRAWABLE(0x02, "drawable"), LAYOUT(0x03, "layout"), ANIM(
				0x04, "anim"), RAW(0x05, "raw"), COLOR(0x06, "color"), DIMEN(
				0x07, "dimen"), ID(0x08, "id"), STRING(0x09, "string"), STYLE(
				0x0A, "style"), XML(0x0B, "xml"), INTEGER(0x0C, "integer"), STYLEABLE(
				0x0D, "styleable"), HYBRID(0x7E, "");

		// 资源类型值。生成的资源Id中：最高八位=HYBRID，次八位=资源类型，低十六位=发号器，从0开始。
		private int value;
		private String type;

		private ResType(int type, String strType) {
			this.value = type;
			this.type = strType;
		}

		public int getValue() {
			return value;
		}

		public String getType() {
			return type;
		}

		/**
		 * Lazily filled cache from type name to constant, shared by all fromType calls.
		 */
		private static Map<String, ResType> instances = null;

		public static ResType fromType(final String type) {// 注意：并不包含HYBRID
			ResType retType = null;
			if (null == type || "".equals(type)) {
				return retType;
			}
			if (null == instances) {
				instances = new HashMap<String, ResType>();
			}
			// On a cache miss the loop walks every constant, picks the first whose name matches,
			// and registers all names, so later lookups of any known type hit the map; an unknown
			// name repeats the full walk and returns null.
			retType = instances.get(type);
			if (null==retType) {
				for (ResType t : ResType.values()) {
					if (null == retType
							&& t.getType().equals(type)) {
						retType = t;
					}
					instances.put(t.getType(), t);
				}
			}
			return retType;
		}
	}

	/**
	 * Last id handed out per resource type; a missing entry means no id has been generated for
	 * that type yet.
	 */
	private static Map<ResType, Short> resSeed = new HashMap<ResType, Short>();

	/**
	 * 获取一个唯一id号，用法便同View.generateViewId();
	 */
	public static int generateId() {
		return generateRes(ResType.ID);
	}

	/**
	 * Synchronized so two callers never read the same counter value and get the same id.
	 */
	private synchronized static int generateRes(ResType rType) {
		int result = 0;
		if (null != rType && rType != ResType.HYBRID) {
			Short nextrId = resSeed.get(rType);
			if (null == nextrId) {
				nextrId = 0;
			} else {
				nextrId++;
			}
			resSeed.put(rType, nextrId);
			// The top byte is HYBRID's code, the next byte the type code, the low bits the
			// counter: for ID the first call yields 0x7E000000 | 0x080000 | 0 = 0x7E080000 and the
			// second 0x7E080001. A null or HYBRID type returns 0.
			result = (ResType.HYBRID.getValue() << 24) | rType.getValue() << 16
					| nextrId;
		}
		return result;
	}

	public static int getDimensionId(Context context, final String resId) {
		return getResourceId(context, ResType.DIMEN, resId);
	}

	public static int getAttrId(Context context, final String resId) {
		return getResourceId(context, ResType.ATTR, resId);
	}

	public static int getStyleableId(Context c, String name){
		try {
			// Loads the R class of the context's package and scans its nested classes for the one
			// named styleable; the field is static, so getInt is given no instance. A missing
			// class or name returns 0.
			Class<?> obj = Class.forName(c.getPackageName() + ".R");
			Class<?>[] inners = obj.getDeclaredClasses();// 获取到内部类结构
			for (Class<?> classtype : inners) {
				if (classtype.getSimpleName().equals("styleable")) {
					// R.styleable是个内部类
					Field[] styleField = classtype.getDeclaredFields();// 获取到内部类中的属性字段

					for (Field field : styleField) {
						if (field.getName().equals(name)) {
							try {
								return field.getInt(null);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int[] getStyleableIds(Context context,String varname){
		try {
			Class<?> obj = Class.forName(context.getPackageName() + ".R");
			Class<?>[] inners = obj.getDeclaredClasses();
			for (Class<?> classtype : inners) {
				if (classtype.getSimpleName().equals("styleable")) {
					Field[] styleField = classtype.getDeclaredFields();
					for (Field field : styleField) {
						if (field.getName().equals(varname)) {
							try {
								// The field is static, so the array passed as the receiver is
								// ignored; the result is the styleable's attribute id array, or
								// null when the class or field is not found.
								return (int[])field.get(new int[]{});
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static int getResourceId(Context context, ResType resType,
			final String name) {
		try {
			if (null != context && null != resType && resType != ResType.HYBRID) {
				// Tries up to three names in order and stops at the first non-zero id: for "title"
				// it tries "title", then "title_", then "hl_title_"; a name already starting with
				// "hl_" gets only the "_" suffix in the last try. Returns 0 when nothing matches,
				// when context or type is null or HYBRID, or when any throwable is raised.
				int rid = context.getResources().getIdentifier(name,
						resType.getType(), context.getPackageName());
				if (0 == rid) {// 兼容clash使用
					rid = context.getResources().getIdentifier(name + "_",
							resType.getType(), context.getPackageName());
				}
				if (0 == rid) {// 兼容clash使用
					String newName = name.startsWith("hl_") ? name : "hl_"
							+ name;
					rid = context.getResources().getIdentifier(newName + "_",
							resType.getType(), context.getPackageName());
				}
				return rid;
			}
		} catch (Throwable e) {
			return 0;
		}
		return 0;
	}

	public static int getResourceId(Context context, final String resource) {
		int rid = 0;
		if (null != context && null != resource) {
			// "@drawable/icon" becomes "R.drawable.icon" and splits into ["R", "drawable",
			// "icon"]; a type name fromType does not know gives a null ResType, which the
			// three-argument overload answers with 0.
			String[] sec = formatResource(resource).split("\\.");
			if (sec.length != 3 || !"R".equals(sec[0])) {// 只解析 R.类型.名称 格式
				return rid;
			}
			ResType resType = ResType.fromType(sec[1]);
			String name = sec[2];
			rid = getResourceId(context, resType, name);
		}
		return rid;
	}

	public static float getDimension(Context context, String name) {
		int rid = getResourceId(context, ResType.DIMEN, name);
		// Returns 0 instead of asking Resources for id 0 when no dimension of that name exists.
		if (0 == rid) {
			return 0;
		}
		return context.getResources().getDimension(rid);
	}

	public static int getInteger(Context context, String name) {
		// A missing integer resource yields -1.
		return getInteger(context, name, -1);
	}

	public static int getInteger(Context context, String name, int nDefault) {
		int rid = getResourceId(context, ResType.INTEGER, name);
		if (0 == rid) {
			return nDefault;
		}
		return context.getResources().getInteger(rid);
	}

	public static Drawable getDrawable(Context context, String name) {
		int rid = getDrawableId(context, name);
		if (0 == rid) {
			return null;
		}
		return context.getResources().getDrawable(rid);
	}

	public static int getDrawableId(Context context, final String name) {
		return getResourceId(context, ResType.DRAWABLE, name);
	}

	public static int getLayout(Context context, final String name) {
		return getResourceId(context, ResType.LAYOUT, name);
	}

	public static int getID(Context context, final String name) {
		return getResourceId(context, ResType.ID, name);
	}

	public static int getColor(Context context, String name) {
		int rid = getResourceId(context, ResType.COLOR, name);
		// An absent color yields 0 rather than a resolved color value.
		if (0 == rid) {
			return 0;
		}
		return context.getResources().getColor(rid);
	}

	public static int getColorId(Context context, final String name) {
		return getResourceId(context, ResType.COLOR, name);
	}

	public static int getStringId(Context context, final String name) {
		return getResourceId(context, ResType.STRING, name);
	}

	public static int getStyleId(Context context, final String name) {
		return getResourceId(context, ResType.STYLE, name);
	}

	public static int getAnimId(Context context, final String name) {
		return getResourceId(context, ResType.ANIM, name);
	}

	// 将 "@type/name" 转换为 "R.type.name"
	private static String formatResource(String resource) {
		if (null == resource) {
			return "";
		}
		if (resource.startsWith("@")) {
			int index1 = resource.indexOf("/");
			// index1 > 1 requires at least one type character between "@" and "/", and the length
			// check requires a non-empty name; input failing either, such as "@/x", is returned
			// unchanged and later fails the three-part check.
			if (index1 > 1 && resource.length() > index1 + 1) {
				String type = resource.substring(1, index1);
				String name = resource.substring(index1 + 1);
				resource = "R." + type + "." + name;
			}
		}
		return resource;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 获取文本宽度
	 */
	public static float getTextWidth(String text, Paint paint) {
        float maxWidth = 0.0f;
		// Empty text or a null paint gives width 0.
		if (!TextUtils.isEmpty(text) && null != paint) {
			maxWidth = paint.measureText(text);
		}
        return maxWidth;
    }
	
	/**
	 * 获取文本高度
	 */
	public static int getTextHeight(Paint paint) {
		Rect rect = new Rect();
		String testNum = "123";//测试数字
		// Only the first character of the sample string, the digit 1, is measured, so the height
		// is that glyph's bounding box height.
		paint.getTextBounds(testNum, 0, 1, rect);
		
		return Math.abs(rect.bottom - rect.top);
	}
	
	public static void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }
  
        int totalHeight = 0;  
        // Each item view is created fresh and measured with spec 0, which is UNSPECIFIED, so items
        // report their preferred height rather than one constrained by the list width.
        for (int i = 0,len = listAdapter.getCount() ; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // 计算子项View 的宽高  
            listItem.measure(0, 0);   
            // 统计所有子项的总高度  
            totalHeight += listItem.getMeasuredHeight();
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Adds one divider between each pair of adjacent items: 4 items of 50 px with 2 px
        // dividers give 200 + 3 * 2 = 206 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
	
	/**
	 * 根据屏幕密度获取用于显示的文字大小
	 */
	public static float getScreenShowTextSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float heightTemp = 16;
		float QtyNumFont = dm.density;
		// Density buckets map to text sizes: up to 0.75 gives 10, up to 1 gives 12, up to 1.5
		// gives 14, up to 2 gives 16, and anything above 2 keeps the initial 16.
		if (QtyNumFont <= 0.75) {
			heightTemp = 10;
		} else if (QtyNumFont > 0.75 && QtyNumFont <= 1) {
			heightTemp = 12;
		} else if (QtyNumFont > 1 && QtyNumFont <= 1.5) {
			heightTemp = 14;
		} else if (QtyNumFont > 1.5 && QtyNumFont <= 2) {
			heightTemp = 16;
		}
		return heightTemp;
    }
	
    public static final String[] DENSITY = new String[]{"","","-ldpi","-mdpi","","-hdpi","","-xhdpi"};
}
