/*
 * Parses each layout XML file, records the class of every element that carries an android:id, then
 * inflates the layout under the app theme and checks that each id finds a view of one of those
 * classes. Layouts naming a class the class path lacks are skipped, not failed; failures are
 * gathered so one assertion reports them all.
 */
package com.belnora.zyj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import console.PhoneRunner;

/**
 * Inflates every layout whose view classes are all on the class path and checks that each
 * android:id in it is found with the class its element names.
 */
@RunWith(PhoneRunner.class)
public class ResourcesTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void layoutsInflateWithTheirIds() throws Exception {
        // Wraps the application in AppTheme so theme attributes used by the layouts resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Relative to the working directory; when the folder is missing, listFiles gives null and
        // the loop runs over nothing, so the test passes with zero layouts checked.
        File[] files = new File("src/main/res/layout").listFiles();
        int checked = 0;
        List<String> skipped = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().replace(".xml", "");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
            // id name -> classes of the elements that carry it
            Map<String, List<Class<?>>> ids = new LinkedHashMap<>();
            String missing = collect(root, ids);
            if (missing != null) {
                skipped.add(name + " (" + missing + ")");
                continue;
            }
            try {
                check(context, name, root, ids);
                checked++;
            } catch (Throwable t) {
                failed.add(describe(name, t));
            }
        }
        System.out.println("ResourcesTest: " + checked + " layouts checked, " + skipped.size() + " skipped " + skipped);
        assertTrue(failed.size() + " layouts failed:\n" + String.join("\n", failed), failed.isEmpty());
    }

    private static void check(Context context, String name, Element root, Map<String, List<Class<?>>> ids) {
        int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        FrameLayout parent = new FrameLayout(context);
        // A merge root has no view of its own and must be attached to a parent, in which case
        // inflate returns the FrameLayout; other roots are inflated unattached and returned
        // themselves.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, "merge".equals(root.getTagName()));
        for (Map.Entry<String, List<Class<?>>> e : ids.entrySet()) {
            int id = context.getResources().getIdentifier(e.getKey(), "id", context.getPackageName());
            View found = view.findViewById(id);
            assertNotNull(name + ": no view with id " + e.getKey(), found);
            boolean matches = false;
            for (Class<?> c : e.getValue()) {
                // An id used by several elements passes if the view found is an instance of any of
                // their classes.
                matches |= c.isInstance(found);
            }
            assertTrue(name + ": " + e.getKey() + " is " + found.getClass().getName() + ", not " + e.getValue(), matches);
        }
    }

    /** One line: the layout, the view that failed, the innermost cause and the first app frame under it. */
    private static String describe(String name, Throwable t) {
        String view = "";
        // Walks down to the innermost cause, keeping the text after the last "class " of each
        // outer message that reports an inflation error, e.g. "Error inflating class TextView"
        // gives "TextView ".
        for (; t.getCause() != null; t = t.getCause()) {
            String m = String.valueOf(t.getMessage());
            view = m.contains("Error inflating class") ? m.substring(m.lastIndexOf("class ") + 6) + " " : view;
        }
        String at = "";
        for (StackTraceElement e : t.getStackTrace()) {
            // Keeps the first frame outside the platform, JDK, Robolectric and JUnit packages, so
            // the line points at app code.
            if (at.isEmpty() && !e.getClassName().matches("(android|java|jdk|sun|org\\.robolectric|org\\.junit)\\..*")) {
                at = " at " + e;
            }
        }
        return name + ": " + view + t + at;
    }

    /** Gathers the ids of the element tree; returns the first view class that can't be loaded. */
    private static String collect(Element element, Map<String, List<Class<?>>> ids) {
        String tag = element.getTagName();
        Class<?> type = null;
        // These tags name no view class to load, so they carry no type and their ids are not
        // recorded.
        if (!tag.equals("merge") && !tag.equals("include") && !tag.equals("requestFocus") && !tag.equals("fragment")) {
            String name = tag.equals("view") ? element.getAttribute("class") : tag;
            type = load(name);
            if (type == null) {
                return name;
            }
        }
        String id = element.getAttributeNS(ANDROID, "id");
        // An include's id names the included layout's root, whose class that layout checks.
        if (type != null && id.startsWith("@")) {
            String key = id.substring(id.indexOf('/') + 1);
            if (!ids.containsKey(key)) {
                ids.put(key, new ArrayList<Class<?>>());
            }
            ids.get(key).add(type);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                String missing = collect((Element) children.item(i), ids);
                if (missing != null) {
                    // Stops at the first unloadable class anywhere below; the layout is then
                    // skipped whole.
                    return missing;
                }
            }
        }
        return null;
    }

    private static Class<?> load(String name) {
        // Dotted names are loaded as given; short ones try the three platform packages in order,
        // so "SurfaceView" fails as android.widget and is found as android.view.
        String[] prefixes = name.contains(".") ? new String[] {""}
                : new String[] {"android.widget.", "android.view.", "android.webkit."};
        for (String prefix : prefixes) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next prefix
            }
        }
        return null;
    }
}
