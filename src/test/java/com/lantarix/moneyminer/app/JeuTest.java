/*
 * Drives the game through real touch events sent to the window, not direct method calls, so
 * hit-testing and scrolling take part as they would for a finger. Each test builds a fresh
 * activity and then moves virtual time with the Robolectric main looper. Menus are found through
 * their rows in main_layout, where child 1 holds the text, child 2 the main button and, for
 * selling, child 3 a second button. The tests set state fields directly, touch a button, and then
 * compare money, stone, science and counts with worked prices.
 */
package com.lantarix.moneyminer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/*
 * Chaque travail du jeu, lance par des touchers comme ceux d'un doigt
 */
@RunWith(RobolectricTestRunner.class)
public class JeuTest
{
	/**
	 * The controller is kept so that tests can pause, stop and destroy the same activity later.
	 */
	ActivityController<MainActivity> controleur;
	MainActivity activite;

	@Before
	public void lancer()
	{
		controleur = Robolectric.buildActivity(MainActivity.class).setup();
		activite = controleur.get();
		attendre(100);
	}

	/**
	 * Moves the main looper's virtual clock forward by ms, running every task that falls due
	 * within that span.
	 */
	void attendre(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void evenement(int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state, and the event goes through
		// the decor view so the view under (x, y) receives it.
		activite.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void toucher(float x, float y)
	{
		evenement(MotionEvent.ACTION_DOWN, x, y);
		evenement(MotionEvent.ACTION_UP, x, y);
		// A click is posted when the finger lifts, so the looper must idle for the click handler
		// to run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// touche le milieu de la vue
	void toucher(View vue)
	{
		int[] xy = new int[2];
		vue.getLocationInWindow(xy);
		// The centre is computed in window coordinates, the same space used by the dispatched
		// events.
		toucher(xy[0] + vue.getWidth() / 2, xy[1] + vue.getHeight() / 2);
	}

	// touche en bas de l'ecran, loin des boutons
	void toucherZoneLibre()
	{
		int[] xy = new int[2];
		activite.general_layout.getLocationInWindow(xy);
		// The point sits 5 px inside the bottom-right corner of general_layout.
		toucher(xy[0] + activite.general_layout.getWidth() - 5, xy[1] + activite.general_layout.getHeight() - 5);
	}

	static String texte(View vue)
	{
		return ((TextView) vue).getText().toString();
	}

	// la ligne du menu dont le texte commence par debut, amenee a l'ecran
	LinearLayout ligne(String debut)
	{
		for (int i = 0; i < activite.main_layout.getChildCount(); i++) {
			LinearLayout ligne = (LinearLayout) activite.main_layout.getChildAt(i);
			if (texte(ligne.getChildAt(1)).startsWith(debut)) {
				// Scrolling the row to the top keeps its buttons on screen, so the touch hits
				// them.
				activite.scroll_layout.scrollTo(0, ligne.getTop());
				return ligne;
			}
		}
		// Null lets tests check that an item is not offered; toucherBouton would fail on it.
		return null;
	}

	void toucherBouton(String debut)
	{
		toucher(ligne(debut).getChildAt(2));
	}

	String panneau()
	{
		String res = "";
		// Each text is followed by a bar, so two rows read as "Staff:|Miner : 2 / 100|".
		for (int i = 0; i < activite.own_layout.getChildCount(); i++)
			res += texte(activite.own_layout.getChildAt(i)) + "|";
		return res;
	}

	@Test
	public void unToucherSurLaZoneLibreMineSelonLEquipement()
	{
		toucherZoneLibre();
		// The label is read only after a 100 ms wait, while later checks read the stone field
		// directly.
		attendre(100);
		assertEquals("1", texte(activite.stone_text));

		toucher(activite.inventory_button);
		// Touching the free zone while in the inventory menu still mines 1 stone.
		toucherZoneLibre();
		assertEquals(1, activite.stone);

		toucher(activite.mine_button);
		int[] gains = {2, 5, 10, 20};
		// Earlier items stay at 1 while the next one is equipped, yet the gain is 5 and not 2 + 5,
		// so only one item sets the yield.
		for (int i = 0; i < 4; i++) {
			activite.equipables[i].setNbre(1);
			int avant = activite.stone;
			toucherZoneLibre();
			assertEquals(gains[i], activite.stone - avant);
		}
	}

	@Test
	public void vendreDonne4DollarsLaPierre()
	{
		toucher(activite.sell_button);
		// With no stone, the first row has no children at all.
		assertEquals(0, ((LinearLayout) activite.main_layout.getChildAt(0)).getChildCount());

		activite.stone = 3;
		toucher(activite.sell_button);
		assertEquals("Sell", texte(ligne("Sell 1 stone for 4$").getChildAt(2)));
		toucherBouton("Sell 1 stone");
		assertEquals(4, activite.money);
		assertEquals(2, activite.stone);

		// The second button sells the rest: 2 stones × 4$ = 8$, giving 12$ and an emptied row.
		toucher(ligne("Sell 1 stone").getChildAt(3));
		assertEquals(12, activite.money);
		assertEquals(0, activite.stone);
		assertEquals(0, ((LinearLayout) activite.main_layout.getChildAt(0)).getChildCount());
	}

	@Test
	public void engagerDemandeArgentBatimentEtRecherche()
	{
		activite.money = 100000;
		toucher(activite.hire_button);
		// After one hire the price shown goes from 200$ to 400$.
		assertEquals("Hire (200$)", texte(ligne("Miner :").getChildAt(2)));
		toucherBouton("Miner :");
		assertEquals(99800, activite.money);
		assertEquals(1, activite.mineurs.getNbre());
		assertEquals("Hire (400$)", texte(ligne("Miner :").getChildAt(2)));
		attendre(100);
		assertTrue(panneau().contains("|Miner : 1 / 100|"));

		// sans maison, sans explosifs, sans assez d'argent : rien ne change
		toucherBouton("Real estate agent");
		toucherBouton("Crazy miner");
		activite.money = 399;
		toucherBouton("Miner :");
		assertEquals(399, activite.money);
		assertEquals(1, activite.mineurs.getNbre());
		assertEquals(0, activite.agentsImmobiliers.getNbre());
		assertEquals(0, activite.mineursFou.getNbre());

		activite.money = 500;
		activite.maisons.setNbre(1);
		toucherBouton("Real estate agent");
		assertEquals(1, activite.agentsImmobiliers.getNbre());

		// au maximum, il n'est plus propose
		activite.traders.setNbre(5);
		toucher(activite.hire_button);
		assertNull(ligne("Trader"));
	}

	@Test
	public void acheterUneMachineDemandeArgentEtRecherche()
	{
		activite.money = 400000;
		toucher(activite.buy_button);
		toucherBouton("Vending machine");
		assertEquals(399700, activite.money);
		assertEquals(1, activite.distributeurs.getNbre());
		// A vending machine costs 300$ and then 600$ after the first purchase.
		assertEquals("Buy (600$)", texte(ligne("Vending machine").getChildAt(2)));

		toucherBouton("Big Excavator");
		assertEquals(0, activite.bigbulldozers.getNbre());
		activite.ingenierie.rechercher();
		toucherBouton("Big Excavator");
		assertEquals(1, activite.bigbulldozers.getNbre());
		// The excavator costs 400000 − 300 − 99700 = 300000$, paid only once engineering is
		// researched.
		assertEquals(99700, activite.money);
	}

	@Test
	public void construireDemandeArgentPierresEtRecherche()
	{
		activite.money = 1000000;
		activite.stone = 1999;
		toucher(activite.build_button);
		toucherBouton("House");
		assertEquals(0, activite.maisons.getNbre());
		activite.stone = 2000;
		toucherBouton("House");
		assertEquals(1, activite.maisons.getNbre());
		// A first house takes 20000$ and exactly 2000 stones, and 1999 stones are not enough.
		assertEquals(980000, activite.money);
		assertEquals(0, activite.stone);
		assertEquals("Build (40000$, 4000 stones)", texte(ligne("House").getChildAt(2)));

		activite.stone = 100000;
		toucherBouton("Meth lab");
		toucherBouton("Skyscraper");
		toucherBouton("Business school");
		// Business school stays unbuilt here, and neither of the other two is built before its
		// research.
		assertEquals(0, activite.laboratoires.getNbre() + activite.immeubles.getNbre() + activite.ecoleCommerce.getNbre());
		activite.drogue.rechercher();
		activite.architecture.rechercher();
		toucherBouton("Meth lab");
		toucherBouton("Skyscraper");
		assertEquals(1, activite.laboratoires.getNbre());
		assertEquals(1, activite.immeubles.getNbre());
		// Meth lab and skyscraper together cost 980000 − 480000 = 500000$.
		assertEquals(480000, activite.money);
	}

	@Test
	public void rechercherDemandeArgentEtScienceEtDebloque()
	{
		activite.money = 20000;
		activite.science = 499;
		toucher(activite.research_button);
		toucherBouton("Explosives");
		assertFalse(activite.explosif.getEstRecherche());

		activite.science = 500;
		toucherBouton("Explosives");
		assertTrue(activite.explosif.getEstRecherche());
		// Explosives cost all 20000$ and 500 science, and 499 science is refused.
		assertEquals(0, activite.money);
		assertEquals(0, activite.science);
		assertEquals("Researched!", texte(ligne("Explosives").getChildAt(2)));

		activite.money = 20000;
		toucher(activite.hire_button);
		toucherBouton("Crazy miner");
		assertEquals(1, activite.mineursFou.getNbre());
	}

	@Test
	public void unePiocheAcheteeQuitteLaBoutiqueEtEntreDansLInventaire()
	{
		activite.money = 800;
		toucher(activite.itemsshop_button);
		toucherBouton("Pickaxe");
		assertEquals(0, activite.money);
		assertEquals(1, activite.pioche.getNbre());
		// Once bought, the pickaxe leaves the shop list.
		assertNull(ligne("Pickaxe"));

		toucher(activite.inventory_button);
		// The inventory then shows a single row whose text is the pickaxe description.
		assertEquals(1, activite.main_layout.getChildCount());
		assertEquals(activite.pioche.getDescription(), texte(((LinearLayout) activite.main_layout.getChildAt(0)).getChildAt(1)));
	}

	@Test
	public void toutesLes5SecondesLesPossessionsProduisent()
	{
		for (Objet objet : new Objet[]{activite.mineurs, activite.agentsImmobiliers, activite.scientifiques, activite.camions, activite.maisons, activite.laboratoires})
			objet.setNbre(1);
		// With 100 ms already spent in setup, 4900 ms have passed here and nothing has been
		// produced yet.
		attendre(4800);
		assertEquals(0, activite.money);
		attendre(100);
		// The first tick, at 5000 ms, gives 3 stones, 263$ and 2 science, and the second tick adds
		// the same again.
		assertEquals(3, activite.stone);
		assertEquals(263, activite.money);
		assertEquals(2, activite.science);
		attendre(5000);
		assertEquals(6, activite.stone);
		assertEquals(526, activite.money);
		assertEquals(4, activite.science);

		// l'appli fermee, plus rien ne tourne
		String affiche = texte(activite.money_text);
		// After destroy, money is changed and 10 s pass, yet neither stone nor the label moves, so
		// the tick and the display stopped with the activity.
		controleur.pause().stop().destroy();
		activite.money = 1;
		attendre(10000);
		assertEquals(6, activite.stone);
		assertEquals(affiche, texte(activite.money_text));
	}

	@Test
	public void lePanneauListeLesPossessionsEtLesTradersSpeculent()
	{
		activite.mineurs.setNbre(2);
		activite.camions.setNbre(1);
		activite.maisons.setNbre(3);
		attendre(100);
		assertEquals("Staff:|Miner : 2 / 100|Machines:|Truck : 1 / 50|Buildings:|House : 3 / 40|", panneau());

		// avec trois ecoles de commerce, un trader ne perd jamais
		activite.traders.setNbre(1);
		activite.ecoleCommerce.setNbre(3);
		activite.money = 2000000;
		// 600 steps of 100 ms cover 60 s, and money must never drop at any step.
		for (int i = 0; i < 600; i++) {
			int avant = activite.money;
			attendre(100);
			assertTrue(activite.money >= avant);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wow! One of your traders actually managed to win "));

		// sans ecole, cinq traders finissent par perdre
		activite.traders.setNbre(5);
		activite.ecoleCommerce.setNbre(0);
		// The loop ends early once a loss toast appears, or after 60 s.
		for (int i = 0; i < 600 && !ShadowToast.getTextOfLatestToast().startsWith("Oh no!"); i++)
			attendre(100);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oh no! One of your traders lost "));
	}

	@Test
	public void quitterSauvegardeEtRevenirRecharge() throws Exception
	{
		activite.money = 1234;
		activite.stone = 56;
		activite.science = 7;
		int n = 1;
		// Counts 1 to 22 are set in the order staff, buildings, machines, equipables, which is the
		// order the save file lists them.
		for (Objet[] groupe : new Objet[][]{activite.employes, activite.batiments, activite.machines, activite.equipables})
			for (Objet objet : groupe)
				objet.setNbre(n++);
		activite.explosif.rechercher();
		activite.architecture.rechercher();
		controleur.pause().stop();
		// The saved text is money, stone and science, then the 22 counts, then four research
		// flags, all separated by slashes.
		assertEquals("1234/56/7/1/2/3/4/5/6/7/8/9/10/11/12/13/14/15/16/17/18/19/20/21/22/true/false/true/false",
				new String(Files.readAllBytes(new File(activite.getFilesDir(), "save.txt").toPath())));

		// A new activity is built without the old one being destroyed, so loading must come from
		// save.txt.
		activite = Robolectric.buildActivity(MainActivity.class).setup().get();
		attendre(100);
		assertEquals("1234", texte(activite.money_text));
		assertEquals("56", texte(activite.stone_text));
		assertEquals("7", texte(activite.science_text));
		n = 1;
		for (Objet[] groupe : new Objet[][]{activite.employes, activite.batiments, activite.machines, activite.equipables})
			for (Objet objet : groupe)
				assertEquals(n++, objet.getNbre());
		assertTrue(activite.explosif.getEstRecherche());
		assertFalse(activite.drogue.getEstRecherche());
		assertTrue(activite.architecture.getEstRecherche());
		assertFalse(activite.ingenierie.getEstRecherche());
	}

	@Test
	public void lesMenusDefilentEtLesHuitBoutonsRestentAccessibles()
	{
		toucher(activite.hire_button);
		int[] xy = new int[2];
		activite.scroll_layout.getLocationInWindow(xy);
		float x = xy[0] + 10, y = xy[1] + activite.scroll_layout.getHeight() - 10;
		evenement(MotionEvent.ACTION_DOWN, x, y);
		evenement(MotionEvent.ACTION_MOVE, x, y - 50);
		evenement(MotionEvent.ACTION_MOVE, x, y - 150);
		// The finger drags 150 px upward from near the bottom of the scroll view, which must
		// scroll the menu down.
		evenement(MotionEvent.ACTION_UP, x, y - 150);
		assertTrue(activite.scroll_layout.getScrollY() > 0);

		Button[] boutons = {activite.mine_button, activite.hire_button, activite.buy_button, activite.build_button,
				activite.sell_button, activite.research_button, activite.inventory_button, activite.itemsshop_button};
		String[] menus = {"mine", "hire", "buy", "build", "sell", "research", "inventory", "shop"};
		// Each of the 8 screens is opened and then each of the 8 buttons is touched, 64 pairs in
		// all, so every button stays reachable from every menu.
		for (Button ecran : boutons)
			for (int i = 0; i < boutons.length; i++) {
				toucher(ecran);
				toucher(boutons[i]);
				assertEquals(menus[i], activite.menu);
			}
	}
}
