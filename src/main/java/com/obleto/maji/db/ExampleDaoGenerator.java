package com.obleto.maji.db;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * 产生数据库表
 */
public class ExampleDaoGenerator {
	/**
	 * Run this on a desktop JVM; it writes generated greenDAO sources into the given directory, so
	 * the path must exist on the machine running it.
	 */
	public static void main(String[] args) throws Exception {
		// Raising the schema version is what lets generated open helpers detect an upgrade.
		Schema schema = new Schema(1, "groups"); // 数据库的版本号以及生成java类的包名

		addNote(schema);

		new DaoGenerator().generateAll(schema, "E:/AndroidStudio/MaJi_0727/app/src/main/java/com/obleto/maji/db");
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
