package com.obleto.maji.db.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obleto.maji.model.my.UserAreaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The area lists of the area pickers, seeded from the app's LocList.xml asset. */
@RunWith(RobolectricTestRunner.class)
public class UserAreaDaoTest {

    /**
     * Reduces area models to their names in list order, so the assertions compare plain strings
     * and also check the order the query returns.
     */
    private static List<String> names(List<UserAreaModel> areas) {
        List<String> names = new ArrayList<>();
        for (UserAreaModel area : areas) {
            names.add(area.getName());
        }
        return names;
    }

    @Test
    public void seedsTheAreaTreeOnceAndAnswersItsLevels() {
        Context context = RuntimeEnvironment.getApplication();
        UserAreaDao.makeSureHasData(context);
        int rows = UserAreaDao.getAll(context).size();
        // A second seeding call must leave the row count unchanged.
        UserAreaDao.makeSureHasData(context);
        assertEquals(rows, UserAreaDao.getAll(context).size());

        assertEquals(List.of("中国", "美国", "日本"), names(UserAreaDao.queryByParent(context, "root")));
        assertTrue(names(UserAreaDao.queryByParent(context, "中国")).contains("广东"));
        assertEquals(List.of("广州", "深圳", "珠海"), names(UserAreaDao.queryByParent(context, "广东")));
        // A node with no children gives an empty list, not null.
        assertTrue(UserAreaDao.queryByParent(context, "日本").isEmpty());
        assertEquals("广东", UserAreaDao.queryParentName(context, "深圳"));
        assertEquals("中国", UserAreaDao.queryParentName(context, "广东"));
        // An unknown name gives null rather than throwing.
        assertEquals(null, UserAreaDao.queryParentName(context, "火星"));
    }
}
