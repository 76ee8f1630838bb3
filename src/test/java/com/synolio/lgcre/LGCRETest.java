/*
 * Tests the static LGCRE API under Robolectric: each test starts from init with a fixed ANDROID_ID
 * and ends with release, and a fresh init gives an empty graph. Most tests build the same graph,
 * then compare rankings written as "poi:score" strings. They cover commit, views inside a
 * transaction, removals, rollback, reset, release, bad names and platform detection from system
 * properties.
 */
package com.synolio.lgcre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LGCRETest {

  /**
   * Also called directly by the release test to restart the engine.
   */
  @Before
  public void init() {
    Context context = RuntimeEnvironment.getApplication();
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    LGCRE.init(context, Collections.singletonMap("language", "en"));
  }

  @After
  public void release() {
    LGCRE.release();
  }

  /** The person likes food (and so pizza, below it) and the gym. */
  private static void buildGraph() {
    LGCRETx tx = LGCRE.beginTx();
    for (String category : new String[] {"food", "pizza", "sport"}) LGCRE.addCategory(tx, category);
    for (String poi : new String[] {"bistro", "luigi", "gym", "park"}) LGCRE.addPoi(tx, poi);
    LGCRE.addLinkCategoryCategory(tx, "food", "pizza");
    LGCRE.addLinkPoiCategory(tx, "bistro", "food");
    LGCRE.addLinkPoiCategory(tx, "bistro", "pizza");
    LGCRE.addLinkPoiCategory(tx, "luigi", "pizza");
    // The person has no sport link, so these links add nothing to the scores below.
    for (String poi : new String[] {"luigi", "gym", "park"}) LGCRE.addLinkPoiCategory(tx, poi, "sport");
    LGCRE.addLinkPersonCategory(tx, "food");
    LGCRE.addLinkPersonPoi(tx, "gym");
    LGCRE.commitTx(tx);
    // After commitTx the transaction's handle is expected to be null.
    assertNull(tx.getP_handle());
  }

  private static String ranked(LGCREQueryResultEntry[] entries) {
    StringBuilder text = new StringBuilder();
    // The score is cast to int, so only its whole part shows; an empty result gives "" once the
    // trailing space is trimmed.
    for (LGCREQueryResultEntry entry : entries) text.append(entry.getPoi()).append(':').append((int) entry.getScore()).append(' ');
    return text.toString().trim();
  }

  @Test
  public void buildsCommitsAndRanksThePois() {
    buildGraph();
    // bistro gets 2 from food and pizza, luigi 1 from pizza, gym 1 from the direct person link and
    // park 0; ties appear in name order.
    assertEquals("bistro:2 gym:1 luigi:1 park:0", ranked(LGCRE.run(null, new LGCREQuery())));
  }

  @Test
  public void queryExcludesItsPoiScoresSharedCategoriesAndKeepsItsCategoryWithSubcategories() {
    buildGraph();
    // A null transaction writes to the committed graph, since later null runs see these changes.
    LGCRE.addCategory(null, "napoli");
    LGCRE.addLinkCategoryCategory(null, "pizza", "napoli");
    LGCRE.addPoi(null, "vesuvio");
    LGCRE.addLinkPoiCategory(null, "vesuvio", "napoli");
    LGCREQuery query = new LGCREQuery();
    // With an empty category, only bistro is left out; vesuvio scores 1 through napoli, which is
    // linked under pizza.
    query.setPoiCategory("bistro", "");
    assertEquals("luigi:2 gym:1 vesuvio:1 park:0", ranked(LGCRE.run(null, query)));
    // With "food" set, only POIs in food or its subcategories remain (luigi in pizza, vesuvio in
    // napoli), so gym and park drop out.
    query.setPoiCategory("bistro", "food");
    assertEquals("luigi:2 vesuvio:1", ranked(LGCRE.run(null, query)));
    // clear removes both the POI and the category, giving the plain ranking with vesuvio added.
    query.clear();
    assertEquals("bistro:2 gym:1 luigi:1 vesuvio:1 park:0", ranked(LGCRE.run(null, query)));
  }

  @Test
  public void removingCategoriesPoisAndLinksDropsTheirLinks() {
    buildGraph();
    LGCRETx tx = LGCRE.beginTx();
    LGCRE.removeLinkPoiCategory(tx, "bistro", "food");
    LGCRE.removeLinkPersonPoi(tx, "gym");
    // Running on tx sees its uncommitted changes; a null query ranks like an empty one.
    assertEquals("bistro:1 luigi:1 gym:0 park:0", ranked(LGCRE.run(tx, null)));
    LGCRE.removeLinkCategoryCategory(tx, "food", "pizza");
    LGCRE.addLinkCategoryCategory(tx, "sport", "pizza");
    LGCRE.addLinkPersonPoi(tx, "luigi");
    // Removing a category or POI drops its links, so the re-added sport and luigi start unlinked,
    // and every score becomes 0.
    LGCRE.removeCategory(tx, "sport");
    LGCRE.removePoi(tx, "luigi");
    LGCRE.addCategory(tx, "sport");
    LGCRE.addPoi(tx, "luigi");
    LGCRE.addLinkPersonCategory(tx, "sport");
    assertEquals("bistro:0 gym:0 luigi:0 park:0", ranked(LGCRE.run(tx, null)));
    // The person's sport link is removed first, so linking park to sport leaves park at 0.
    LGCRE.removeLinkPersonCategory(tx, "sport");
    LGCRE.addLinkPoiCategory(tx, "park", "sport");
    assertEquals("bistro:0 gym:0 luigi:0 park:0", ranked(LGCRE.run(tx, null)));
  }

  @Test
  public void rollbackDropsTheTransactionsChanges() {
    buildGraph();
    LGCRETx tx = LGCRE.beginTx();
    LGCRE.removePoi(tx, "bistro");
    LGCRE.addPoi(tx, "zoo");
    // Only tx's view lacks bistro and holds zoo; the committed view on the next line is unchanged.
    assertEquals("gym:1 luigi:1 park:0 zoo:0", ranked(LGCRE.run(tx, null)));
    assertEquals("bistro:2 gym:1 luigi:1 park:0", ranked(LGCRE.run(null, null)));
    // Rollback discards tx's changes and clears its handle.
    LGCRE.rollbackTx(tx);
    assertNull(tx.getP_handle());
    assertEquals("bistro:2 gym:1 luigi:1 park:0", ranked(LGCRE.run(null, null)));
  }

  @Test
  public void resetEmptiesTheTransactionsGraph() {
    buildGraph();
    LGCRETx tx = LGCRE.beginTx();
    // Resetting tx empties only its own graph; the committed graph keeps its 4 POIs.
    LGCRE.reset(tx);
    assertEquals("", ranked(LGCRE.run(tx, null)));
    assertEquals(4, LGCRE.run(null, null).length);
    // A new LGCRETx not obtained from beginTx makes reset empty the committed graph, as the next
    // null run shows.
    LGCRE.reset(new LGCRETx());
    assertEquals("", ranked(LGCRE.run(null, null)));
  }

  @Test
  public void releaseEndsTheEngineUntilTheNextInit() {
    buildGraph();
    LGCRE.release();
    // After release, run and beginTx throw, and the message mentions init.
    RuntimeException error = assertThrows(RuntimeException.class, () -> LGCRE.run(null, null));
    assertTrue(error.getMessage(), error.getMessage().contains("init"));
    assertThrows(RuntimeException.class, LGCRE::beginTx);
    init();
    assertEquals("", ranked(LGCRE.run(null, null)));
  }

  @Test
  public void badNamesThrowInsteadOfCrashing() {
    // A null name raises NullPointerException.
    assertThrows(NullPointerException.class, () -> LGCRE.addCategory(null, null));
    LGCRE.addCategory(null, "food");
    // Linking an unknown POI raises a RuntimeException that names it.
    RuntimeException error = assertThrows(RuntimeException.class, () -> LGCRE.addLinkPoiCategory(null, "nowhere", "food"));
    assertTrue(error.getMessage(), error.getMessage().contains("nowhere"));
  }

  @Test
  public void platformDetectionFollowsTheSystemProperties() throws Exception {
    // The three properties are saved and restored in finally, so later tests see the real values.
    String[] keys = {"os.name", "java.vendor", "sun.arch.data.model"};
    String[] saved = new String[keys.length];
    for (int i = 0; i < keys.length; i++) saved[i] = System.getProperty(keys[i]);
    try {
      // Columns are os.name, java.vendor, data model, then the expected OS and architecture; for
      // example, an Android vendor turns Linux into ANDROID and an unknown data model gives
      // ARCH_32.
      String[][] cases = {
        {"Windows 11", "Oracle", "64", "WINDOWS", "ARCH_64"},
        {"Linux", "The Android Project", "32", "ANDROID", "ARCH_32"},
        {"Linux", "Debian", "64", "LINUX", "ARCH_64"},
        {"Mac OS X", "Apple", "64", "MAC", "ARCH_64"},
        {"Minix", "Other", "unknown", "UNIX", "ARCH_32"},
        {"SunOS", "Oracle", "64", "UNKNOWN", "ARCH_64"},
      };
      for (String[] c : cases) {
        for (int i = 0; i < keys.length; i++) System.setProperty(keys[i], c[i]);
        assertEquals(c[0], c[3], LGCREJNI.OS.getName().name());
        assertEquals(c[2], c[4], LGCREJNI.OS.getArchitecture().name());
      }
      // The last case (SunOS, UNKNOWN) is still set, so loading the libraries is refused.
      RuntimeException error = assertThrows(RuntimeException.class, LGCREJNI.LGCREJavaLoader::loadLibraries);
      assertEquals("This platform is not supported", error.getMessage());
    } finally {
      for (int i = 0; i < keys.length; i++) System.setProperty(keys[i], saved[i]);
    }
  }
}
