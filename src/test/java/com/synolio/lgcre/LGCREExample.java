/*
 * Runs the library end to end on a Robolectric-hosted Android context: it builds a small graph of
 * categories, points of interest and the person's likes in one transaction, commits it, ranks
 * every point with an empty query and prints each name with its score. `LGCRE.release` at the end
 * closes the engine that `init` opened.
 */
package com.synolio.lgcre;

import android.content.Context;
import android.provider.Settings;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library as an app uses it, with Robolectric as the Android host: mvn -q test -Dtest=LGCREExample */
@RunWith(RobolectricTestRunner.class)
public class LGCREExample {

  @Test
  public void main() {
    Context context = RuntimeEnvironment.getApplication();
    // A fixed ANDROID_ID goes into the secure settings before init, so the run starts from a known
    // device value, as the tests also do.
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
    LGCRE.init(context, Collections.singletonMap("language", "en"));

    LGCRETx tx = LGCRE.beginTx();
    LGCRE.addCategory(tx, "food");
    LGCRE.addCategory(tx, "pizza");
    LGCRE.addCategory(tx, "museum");
    LGCRE.addLinkCategoryCategory(tx, "food", "pizza");
    LGCRE.addPoi(tx, "Da Michele");
    LGCRE.addPoi(tx, "Le Bistrot");
    LGCRE.addPoi(tx, "Louvre");
    LGCRE.addLinkPoiCategory(tx, "Da Michele", "pizza");
    LGCRE.addLinkPoiCategory(tx, "Le Bistrot", "food");
    LGCRE.addLinkPoiCategory(tx, "Louvre", "museum");
    LGCRE.addLinkPersonCategory(tx, "food");
    LGCRE.addLinkPersonPoi(tx, "Da Michele");
    LGCRE.commitTx(tx);

    // A null transaction runs the query on the committed graph, the one `commitTx` just wrote.
    for (LGCREQueryResultEntry entry : LGCRE.run(null, new LGCREQuery())) {
      System.out.println(entry.getPoi() + " " + entry.getScore());
    }
    LGCRE.release();
  }
}
