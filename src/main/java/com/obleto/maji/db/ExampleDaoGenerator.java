package com.obleto.maji.db;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * 产生数据库表
 */
public class ExampleDaoGenerator {
	/**
	 * Run this on a desktop JVM; it writes generated greenDAO sources under the source root given
	 * as the first argument (by default the project's own), so the path must exist on the machine
	 * running it.
	 */
	public static void main(String[] args) throws Exception {
		// Raising the schema version is what lets generated open helpers detect an upgrade.
		Schema schema = new Schema(1, "com.obleto.maji.db.groups"); // 数据库的版本号以及生成java类的包名

		addNote(schema);

		new DaoGenerator().generateAll(schema, args.length > 0 ? args[0] : "E:/AndroidStudio/MaJi_0727/app/src/main/java");
	}

	/**
	 * 群组表
	 * @param schema
	 */
	private static void addNote(Schema schema) {
		Entity note = schema.addEntity("Groups");// 表名
		note.addIdProperty();
		// 字段
		note.addStringProperty("groupid").notNull().unique();
		note.addStringProperty("adminid").notNull();
		note.addStringProperty("groupname").notNull();
		note.addStringProperty("nickname");
		note.addStringProperty("portrait");
		note.addBooleanProperty("totop");
		note.addBooleanProperty("notificatified");
		note.addBooleanProperty("tocontacts");
	}

}
