/*
 * Walks src/main/res, resolved from the working directory, to collect each resource's type and
 * name. Value files yield their declared entries, and other folders yield their file names plus
 * every @+id in them. Each pair must resolve through Resources.getIdentifier to the same int as
 * the matching static field of the nested R class.
 */
package com.gartavio.rokuremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that src/main/res defines has, in the compiled table, the id the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /**
     * Group 1 is the kind and group 2 the name; item type="id" becomes id and string-array becomes
     * array, matching the R class names.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|integer|array|string-array|item type=\"id\")\\s+name=\"([^\"]+)\"");
    private static final Pattern LAYOUT_ID = Pattern.compile("@\\+id/(\\w+)");

    @Test
    public void everyDefinedResourceHasItsCommittedId() throws Exception {
        List<String[]> defined = new ArrayList<>();
        for (File dir : new File("src/main/res").listFiles()) {
            // Drops the qualifiers, so "values-night" counts as values and "drawable-hdpi" as
            // drawable.
            String type = dir.getName().split("-")[0];
            for (File file : dir.listFiles()) {
                String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                if (type.equals("values")) {
                    // public*.xml files are skipped and contribute no names.
                    if (file.getName().startsWith("public")) continue;
                    Matcher m = VALUE.matcher(text);
                    while (m.find()) {
                        String t = m.group(1).startsWith("item") ? "id" : m.group(1).replace("string-array", "array");
                        defined.add(new String[] {t, m.group(2)});
                    }
                } else {
                    // Everything from the first dot on is removed, so "icon.9.png" gives "icon";
                    // layouts and menus also contribute their @+id names.
                    defined.add(new String[] {type, file.getName().replaceFirst("\\..*$", "")});
                    Matcher m = LAYOUT_ID.matcher(text);
                    while (m.find()) defined.add(new String[] {"id", m.group(1)});
                }
            }
        }
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Guards against a wrong working directory, where an empty scan would pass.
        assertTrue(defined.size() > 50);
        for (String[] r : defined) {
            // Dots in names, such as style names, become underscores in the R field, so
            // "Theme.App" is looked up as Theme_App.
            int committed = Class.forName("com.gartavio.rokuremote.R$" + r[0])
                    .getField(r[1].replace('.', '_')).getInt(null);
            assertEquals(r[0] + "/" + r[1], committed, res.getIdentifier(r[1], r[0], "com.gartavio.rokuremote"));
        }
    }
}
