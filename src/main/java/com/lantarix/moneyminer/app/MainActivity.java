/*
 * Runs an Android mining game, holding stone, money and science counters plus catalogues of Objet
 * and Recherche entries. One touch listener serves the root layout and the menu buttons: a touch
 * either counts as a mining tap or rebuilds the panel for hire, buy, build, sell, research, shop
 * or inventory. Each purchase button spends the counters and then rebuilds its own panel. Two
 * Handler loops share the counters: one redraws the totals and the owned list and rolls trader
 * gains or losses, the other adds production every five seconds. onStart reads a slash-separated
 * save string and onStop writes the same order back.
 */
package com.lantarix.moneyminer.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;

/**
 * All game state lives in fields of this activity. The touch listeners and both Handler runnables
 * run on the main thread, which is why the counters are read and written with no locking.
 */
public class MainActivity extends Activity {
    /**
     * Root view: touches on it count as mining taps, and half its width caps every description
     * text in the panels.
     */
    RelativeLayout general_layout;
    /**
     * Panel that each show*Menu method clears and refills; the mine button only empties it.
     */
    LinearLayout main_layout;
    /**
     * Summary of owned staff, machines and buildings, cleared and rebuilt on every display
     * refresh.
     */
    LinearLayout own_layout;
    /**
     * Each menu calls bringToFront on it, so it draws above its sibling views.
     */
    ScrollView scroll_layout;
    TextView stone_text;
    TextView money_text;
    TextView science_text;
    Button mine_button;
    Button hire_button;
    Button buy_button;
    Button build_button;
    Button sell_button;
    Button research_button;
    Button inventory_button;
    Button itemsshop_button;
    /**
     * Name of the open screen; a root-layout touch mines only while it equals "mine", which
     * onCreate and the mine button set.
     */
    String menu;
    /**
     * Drives miseAJourVariables: the first run comes after 50 ms, then the runnable reposts itself
     * every 100 ms.
     */
    Handler handlerVariables;
    /**
     * Drives miseAJourTick, which reposts itself every 5 seconds.
     */
    Handler handlerTick;
    /**
     * Changed by mining, selling, purchases, both runnables and onStart; all three counters are
     * int, so very large sums wrap around on overflow.
     */
    int stone;
    int money;
    int science;
    /**
     * Money paid per stone sold. onCreate sets it to 4, and onStop does not include it in the save
     * string.
     */
    int prixStone;
    
    /**
     * Reads and writes the save string; onCreate creates it before anything else, passing this
     * activity.
     */
    GestionSauvegarde sauvegarde;
    
    // Items :
    Objet[] employes;
    /**
     * Each catalogue array sets the order of rows in its menu and the order the tick and summary
     * loops visit. The save string does not use these arrays; it lists the single fields below one
     * by one.
     */
    Objet[] machines;
    Objet[] batiments;
    /**
     * Equipment is left out of the five-second tick. It only adds stone per tap in mine() and
     * shows in the shop and inventory menus.
     */
    Objet[] equipables;
    /**
     * Only the research menu iterates this array; other code reaches each entry through its own
     * field.
     */
    Recherche[] recherches;
	
	// Bâtiments :
	Objet maisons;
	/**
	 * Buildings occupy indices 10 to 16 of the save string, from houses through business schools.
	 * Houses, internet cafes, complexes, meth labs and skyscrapers are also each passed to one
	 * employee constructor.
	 */
	Objet restaurants;
	Objet cybers;
	Objet complexes;
	Objet laboratoires;
	Objet immeubles;
	/**
	 * Its count raises the threshold for trader losses in miseAJourVariables by 0.01 per school.
	 */
	Objet ecoleCommerce;
	
	// Employés :
	Objet mineurs;
	/**
	 * Employees occupy indices 3 to 9 of the save string, miners first and traders last.
	 */
	Objet agentsImmobiliers;
	Objet geeks;
	Objet scientifiques;
	Objet mineursFou;
	Objet dealers;
	/**
	 * Any hired trader enables the trader gamble in miseAJourVariables once money passes
	 * 1,000,000; each trader adds 0.01 to both the loss test and the gain test.
	 */
	Objet traders;
	
	// Machines
	Objet distributeurs;
	/**
	 * Machines occupy indices 17 to 20 of the save string.
	 */
	Objet bulldozers;
	Objet camions;
	Objet bigbulldozers;
	
	// Equipements
	Objet pioche;
	/**
	 * Equipment occupies indices 21 to 24 of the save string; owning any of one kind adds a fixed
	 * bonus per tap in mine().
	 */
	Objet miniBulldozer;
	Objet foreuse;
	Objet casque;
	
	// Recherches :
	Recherche explosif;
	/**
	 * Research flags occupy indices 25 to 28 of the save string, written as true or false text.
	 */
	Recherche drogue;
	Recherche architecture;
	Recherche ingenierie;
    
    /**
     * Dispatches on the view id and checks no action, so each touch event delivered to a view,
     * whether press, move or release, runs its case again. Returning false leaves the event
     * unconsumed.
     */
    View.OnTouchListener button_listener = new View.OnTouchListener() {
    	
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		// Each menu id maps to one show method, and that method sets menu itself.
    		switch(v.getId()) {
    			case R.id.general_layout:
    				// Mining counts only while the mine screen is open; in any other menu a tap on
    				// the root does nothing.
    				if(menu == "mine")
    					mine();
    			break;
    			
    			case R.id.mine_button:
    				// Empties the panel and sets menu back to "mine", so later root taps mine
    				// again.
    				main_layout.removeAllViews();
    				menu = "mine";
    			break;
    			
    			case R.id.hire_button:
    				showHireMenu();
    			break;
    			
    			case R.id.buy_button:
    				showBuyMenu();
    			break;
    			
    			case R.id.build_button:
    				showBuildMenu();
    			break;
    			
    			case R.id.sell_button:
    				showSellMenu();
    			break;
    			
    			case R.id.research_button:
    				showResearchMenu();
    			break;
    			
    			case R.id.itemsshop_button:
    				showShopMenu();
    			break;
    			
    			case R.id.inventory_button:
    				showInventoryMenu();
    			break;
    		}
			// Returning false lets the view's own touch handling, such as the button pressed
			// state, still run.
			return false;
    	}
    };

    /**
     * Builds every catalogue entry, binds the views and listeners, zeroes the counters and starts
     * both update loops. The platform calls onStart after this, and onStart then overwrites the
     * counters and item counts from the save.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
		// Created before the catalogues; onStart uses it to load.
		sauvegarde = new GestionSauvegarde(this);
		
        // ********* Initialisation des recherches ********
		explosif = new Recherche("Explosives", "Explosives : Research this to hire crazy miners.", R.drawable.explosives, 20000, 500);
		drogue = new Recherche("Drugs", "Drugs : Allows you to build meth labs.", R.drawable.drugs, 80000, 2000);
		architecture = new Recherche("Advanced architecture", "Advanced architecture : Research this to build higher buildings.", R.drawable.advancedarchitecture, 100000, 2500);
		ingenierie = new Recherche("Engineering", "Engineering : Allows you to buy big excavators.", R.drawable.engineering, 250000, 10000);
		// The four research entries must exist before the constructors below that take them as an
		// argument: drogue for meth labs, architecture for skyscrapers and business schools,
		// explosif for crazy miners and ingenierie for big excavators. This block therefore has to
		// stay first.
		recherches = new Recherche[]{explosif, drogue, architecture, ingenierie};
		
	    // ********* Initialisation des batiments ********
		maisons = new Objet("House", R.drawable.house, 40, 20000, 2000, 50, 0, 0, "batiment", "House : Rent it for money and hire real estate agents.", null, null);
		// Buildings are built before employees because the house, internet cafe, complex, meth lab
		// and skyscraper objects are passed to employee constructors.
		restaurants = new Objet("Restaurant", R.drawable.restaurant, 20, 50000, 5000, 100, 0, 0, "batiment", "Restaurant : It generates money.", null, null);
		cybers = new Objet("Internet cafe", R.drawable.internetcafe, 20, 80000, 8000, 150, 0, 0, "batiment", "Internet cafe : It generates money and allows you to hire geeks.", null, null);
		complexes = new Objet("Scientific complex", R.drawable.complex, 10, 150000, 12000, 100, 0, 10, "batiment", "Scientific complex : It generates money and science and allows you to hire scientists!", null, null);
		laboratoires = new Objet("Meth lab", R.drawable.methlab, 5, 200000, 30000, 200, 0, 0, "batiment", "Meth lab : It generates money and allows you to hire drug dealers (need to research drugs)!", null, drogue);
		immeubles = new Objet("Skyscraper", R.drawable.skyscraper, 5, 300000, 40000, 300, 0, 0, "batiment", "Skyscraper : It generates tons of money and allows you to hire traders (need to research advanced architecture)!", null, architecture);
		ecoleCommerce = new Objet("Business school", R.drawable.businessschool, 3, 900000, 80000, 400, 0, 0, "batiment", "Business school : It generates money and makes your traders lose a bit less money (need to research advanced architecture).", null, architecture);
		// This array order is the row order in the build menu, the summary and the tick.
		batiments = new Objet[]{maisons, restaurants, cybers, complexes, laboratoires, immeubles, ecoleCommerce};
		
		// ********* Initialisation des employés ********
		mineurs = new Objet("Miner", R.drawable.miner, 100, 200, 0, 0, 1, 0, "employe", "Miner : He will mine stones for you.", null, null);
		agentsImmobiliers = new Objet("Real estate agent", R.drawable.realestateagent, 100, 500, 0, 5, 0, 0, "employe", "Real estate agent : He earns money (need a house).", maisons, null);
		geeks = new Objet("Geek", R.drawable.geek, 50, 4000, 0, 5, 0, 1, "employe", "Geek : He farms gold online and gives you a cut of his earnings (need an internet cafe).", cybers, null);
		scientifiques = new Objet("Scientist", R.drawable.scientist, 50, 10000, 0, 5, 0, 2, "employe", "Scientist : He studies things (need a complex).", complexes, null);
		mineursFou = new Objet("Crazy miner", R.drawable.crazyminer, 20, 20000, 0, 0, 15, 0, "employe", "Crazy miner : He 'mines' with explosives (need to research explosives).", null, explosif);
		dealers = new Objet("Drug dealer", R.drawable.dealer, 20, 80000, 0, 40, 0, 0, "employe", "Dealer : He sells drugs (need a meth lab).", laboratoires, null);
		traders = new Objet("Trader", R.drawable.trader, 5, 100000, 0, 40, 0, 0, "employe", "Trader : He earns money. He will also try to invest your money if you are rich enough (need a skyscraper).", immeubles, null);
		// This array order is the row order in the hire menu and in the Staff part of the summary.
		employes = new Objet[]{mineurs, agentsImmobiliers, geeks, scientifiques, mineursFou, dealers, traders};
		
		// ********* Initialisation des machines ********
		distributeurs = new Objet("Vending machine", R.drawable.vendingmachine, 100, 300, 0, 3, 0, 0, "objet", "Vending machine : It earns money.", null, null);
		bulldozers = new Objet("Excavator", R.drawable.excavator, 50, 1000, 0, 0, 4, 0, "objet", "Excavator : It will mine stones fast.", null, null);
		camions = new Objet("Truck", R.drawable.truck, 50, 1000, 0, 3, 2, 0, "objet", "Truck : Deliver your stones faster.", null, null);
		bigbulldozers = new Objet("Big excavator", R.drawable.bigexcavator, 20, 300000, 0, 0, 50, 0, "objet", "Big Excavator : Guess what it does (need to research engineering).", null, ingenierie);
		machines = new Objet[]{distributeurs, bulldozers, camions, bigbulldozers};
		
		// ********* Initialisation des équipements ********
		pioche = new Objet("Pickaxe", R.drawable.pickaxe, 1, 800, 0, 0, 0, 0, "objet", "Pickaxe : Used to mine more stones at once.", null, null);
		miniBulldozer = new Objet("Mini excavator", R.drawable.miniexcavator, 1, 5000, 0, 0, 0, 0, "objet", "Mini excavator : Used to mine faster. Nobody knows why it costs more than the big one.", null, null);
		foreuse = new Objet("Drill", R.drawable.drill, 1, 50000, 0, 0, 0, 0, "objet", "Drill : Used to mine faster. Why the **** does it cost that much?", null, null);
		casque = new Objet("Helmet", R.drawable.helmet, 1, 1000000, 0, 0, 0, 0, "objet", "Helmet : Used to mine faster.", null, null);
		equipables = new Objet[]{pioche, miniBulldozer, foreuse, casque};
		
		// ********* Initialisation des variables textes ********
		general_layout = (RelativeLayout) findViewById(R.id.general_layout);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        own_layout = (LinearLayout) findViewById(R.id.own_layout);
        scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);
        stone_text = (TextView)findViewById(R.id.stone_text);
        money_text = (TextView)findViewById(R.id.money_text);
        science_text = (TextView)findViewById(R.id.science_text);
        mine_button = (Button)findViewById(R.id.mine_button);
        hire_button = (Button)findViewById(R.id.hire_button);
        buy_button = (Button)findViewById(R.id.buy_button);
        build_button = (Button)findViewById(R.id.build_button);
        sell_button = (Button)findViewById(R.id.sell_button);
        research_button = (Button)findViewById(R.id.research_button);
        inventory_button = (Button)findViewById(R.id.inventory_button);
        itemsshop_button = (Button)findViewById(R.id.itemsshop_button);
        
        mine_button.setOnTouchListener(button_listener);
        // main_layout has no case in the listener's switch, so touches on it reach the listener
        // and have no effect.
        main_layout.setOnTouchListener(button_listener);
        hire_button.setOnTouchListener(button_listener);
        buy_button.setOnTouchListener(button_listener);
        build_button.setOnTouchListener(button_listener);
        sell_button.setOnTouchListener(button_listener);
        research_button.setOnTouchListener(button_listener);
        inventory_button.setOnTouchListener(button_listener);
        itemsshop_button.setOnTouchListener(button_listener);
        // The root also gets the listener, so background taps can mine.
        general_layout.setOnTouchListener(button_listener);
        
        // Start values that onStart replaces when a save string parses; they remain if the loaded
        // string is null.
        stone = 0;
        money = 0;
        science = 0;
        prixStone = 4;
        menu = "mine";
        
        // The views are bound above before the first run because the display runnable writes to
        // the text views and own_layout.
        handlerVariables = new Handler();
        // The first refresh comes after 50 ms; from then on the runnable reposts itself.
        handlerVariables.postDelayed(miseAJourVariables, 50);   
        
        handlerTick = new Handler();
        // The first production tick comes after five seconds, then one every five seconds.
        handlerTick.postDelayed(miseAJourTick, 5000);    
	}
	
    /**
     * Rebuilds the panel with one gray row for each employee type whose count is below its
     * maximum: image, description and a hire button priced with getCoutReelArgent. A hire needs
     * enough money, a nonzero count on the getBatimentRequis object when one is set, and a
     * researched getRechercheRequise entry when one is set. It then pays, calls buyHireBuild and
     * rebuilds the panel, so any changed price shows and a type at its maximum disappears.
     */
    protected void showHireMenu() {
    	menu = "hire";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
    	// Pour chaque employé disponible
    	LinearLayout layoutEmploye;
    	ImageView imageEmploye;
    	TextView texteEmploye;
    	Button boutonEmploye;
        // employe is final, so each anonymous listener captures its own entry; the row views are
        // reassigned on every pass.
        for(final Objet employe : employes) {
        	
        	if(employe.getNbre() < employe.getNbreMax()) {
                // Création du LL de l'employé
                layoutEmploye = new LinearLayout(MainActivity.this);
                layoutEmploye.setBackgroundColor(Color.GRAY);
                main_layout.addView(layoutEmploye);
                
                // Création de l'image de l'employé
                imageEmploye = new ImageView(MainActivity.this);
            	imageEmploye.setImageResource(employe.getImage());
            	imageEmploye.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	layoutEmploye.addView(imageEmploye);
                
                // Création du texte de l'employé
                texteEmploye = new TextView(MainActivity.this);
                texteEmploye.setText(employe.getDescription());
                texteEmploye.setTextSize(18);
                texteEmploye.setSingleLine(false); // Pour aller à la ligne
                // Text wraps at half the root width so the image and button share the row. The
                // width is read when the menu opens from a touch, by which time layout has run.
                texteEmploye.setMaxWidth(general_layout.getWidth()/2);
                texteEmploye.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutEmploye.addView(texteEmploye);
                
                // Création du bouton pour engager l'employé
                boutonEmploye = new Button(MainActivity.this);
                // The label and the touch-time check both call getCoutReelArgent; the check reads
                // it again when the button is pressed.
                boutonEmploye.setText("Hire (" + employe.getCoutReelArgent() + "$)");
                boutonEmploye.setTextSize(25);
                boutonEmploye.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutEmploye.addView(boutonEmploye);
                
                boutonEmploye.setOnTouchListener(new View.OnTouchListener() {
                	public boolean onTouch(View v, MotionEvent event) {
                		// Acts on the press only; move and release events fall through to return
                		// false.
                		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
                			if(money >= employe.getCoutReelArgent() && (employe.getBatimentRequis() == null || employe.getBatimentRequis().getNbre() > 0) && (employe.getRechercheRequise() == null || employe.getRechercheRequise().getEstRecherche())) {
                				money -= employe.getCoutReelArgent();
                				employe.buyHireBuild();
                				showHireMenu();
                			}
                		}
                		return false;
                    }
                });
        	}
        }
    }

    /**
     * Uses the same row scheme and the same three purchase conditions as the hire menu, for
     * machines with a Buy label. A purchase subtracts getCoutReelArgent from money and
     * getCoutReelPierre from stone before calling buyHireBuild and rebuilding.
     */
    protected void showBuyMenu() {
    	menu = "buy";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
    	// Pour chaque machine disponible
    	LinearLayout layoutMachine;
    	ImageView imageMachine;
    	TextView texteMachine;
    	Button boutonMachine;
    	for(final Objet machine : machines) {
        	
        	// A machine at its maximum gets no row, so it leaves this menu until its count drops.
        	if(machine.getNbre() < machine.getNbreMax()) {
                // Création du LL de la machine
                layoutMachine = new LinearLayout(MainActivity.this);
                layoutMachine.setBackgroundColor(Color.GRAY);
                main_layout.addView(layoutMachine);
                
                // Création de l'image de la machine
                imageMachine = new ImageView(MainActivity.this);
                imageMachine.setImageResource(machine.getImage());
                imageMachine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	layoutMachine.addView(imageMachine);
                
                // Création du texte de la machine
                texteMachine = new TextView(MainActivity.this);
                texteMachine.setText(machine.getDescription());
                texteMachine.setTextSize(18);
                texteMachine.setSingleLine(false); // Pour aller à la ligne
                texteMachine.setMaxWidth(general_layout.getWidth()/2);
                texteMachine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutMachine.addView(texteMachine);
                
                // Création du bouton pour acheter la machine
                boutonMachine = new Button(MainActivity.this);
                boutonMachine.setText("Buy (" + machine.getCoutReelArgent() + "$)");
                boutonMachine.setTextSize(25);
                boutonMachine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutMachine.addView(boutonMachine);
                
                boutonMachine.setOnTouchListener(new View.OnTouchListener() {
                	public boolean onTouch(View v, MotionEvent event) {
                		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
                			if(money >= machine.getCoutReelArgent() && (machine.getBatimentRequis() == null || machine.getBatimentRequis().getNbre() > 0) && (machine.getRechercheRequise() == null || machine.getRechercheRequise().getEstRecherche())) {
                				money -= machine.getCoutReelArgent();
                				stone -= machine.getCoutReelPierre();
                				machine.buyHireBuild();
                				showBuyMenu();
                			}
                		}
                		return false;
                    }
                });
        	}
        }
    }
    
    /**
     * Lists equipment below its maximum, with the same purchase conditions and deductions as the
     * buy menu. Once an item's count equals its maximum, it leaves this menu and appears in the
     * inventory menu, and mine() adds its bonus on the next tap.
     */
    protected void showShopMenu() {
    	menu = "shop";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
    	// Pour chaque équipement disponible
    	LinearLayout layoutEquipable;
    	ImageView imageEquipable;
    	TextView texteEquipable;
    	Button boutonEquipable;
    	for(final Objet equipable : equipables) {
        	
        	if(equipable.getNbre() < equipable.getNbreMax()) {
                // Création du LL de l'équipement
                layoutEquipable = new LinearLayout(MainActivity.this);
                layoutEquipable.setBackgroundColor(Color.GRAY);
                main_layout.addView(layoutEquipable);
                
                // Création de l'image de l'équipement
                imageEquipable = new ImageView(MainActivity.this);
                imageEquipable.setImageResource(equipable.getImage());
                imageEquipable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	layoutEquipable.addView(imageEquipable);
                
                // Création du texte de l'équipement
                texteEquipable = new TextView(MainActivity.this);
                texteEquipable.setText(equipable.getDescription());
                texteEquipable.setTextSize(18);
                texteEquipable.setSingleLine(false); // Pour aller à la ligne
                texteEquipable.setMaxWidth(general_layout.getWidth()/2);
                texteEquipable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutEquipable.addView(texteEquipable);
                
                // Création du bouton pour acheter l'équipement
                boutonEquipable = new Button(MainActivity.this);
                boutonEquipable.setText("Buy (" + equipable.getCoutReelArgent() + "$)");
                boutonEquipable.setTextSize(25);
                boutonEquipable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutEquipable.addView(boutonEquipable);
                
                boutonEquipable.setOnTouchListener(new View.OnTouchListener() {
                	public boolean onTouch(View v, MotionEvent event) {
                		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
                			if(money >= equipable.getCoutReelArgent() && (equipable.getBatimentRequis() == null || equipable.getBatimentRequis().getNbre() > 0) && (equipable.getRechercheRequise() == null || equipable.getRechercheRequise().getEstRecherche())) {
                				money -= equipable.getCoutReelArgent();
                				stone -= equipable.getCoutReelPierre();
                				equipable.buyHireBuild();
                				showShopMenu();
                			}
                		}
                		return false;
                    }
                });
        	}
        }
    }
    
    /**
     * Lists buildings below their maximum; the label shows both the money and stone costs. Unlike
     * the other purchase panels, the condition also requires enough stone. For example, with 25000
     * money, 3000 stone and costs of 20000 and 2000, a build leaves 5000 and 1000.
     */
    protected void showBuildMenu() {
    	menu = "build";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
    	// Pour chaque batiment disponible
    	LinearLayout layoutBatiment;
    	ImageView imageBatiment;
    	TextView texteBatiment;
    	Button boutonBatiment;
    	for(final Objet batiment : batiments) {
        	
        	if(batiment.getNbre() < batiment.getNbreMax()) {
                // Création du LL du batiment
                layoutBatiment = new LinearLayout(MainActivity.this);
                layoutBatiment.setBackgroundColor(Color.GRAY);
                main_layout.addView(layoutBatiment);
                
                // Création de l'image du batiment
                imageBatiment = new ImageView(MainActivity.this);
            	imageBatiment.setImageResource(batiment.getImage());
            	imageBatiment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	layoutBatiment.addView(imageBatiment);
                
                // Création du texte du batiment
                texteBatiment = new TextView(MainActivity.this);
                texteBatiment.setText(batiment.getDescription());
                texteBatiment.setTextSize(18);
                texteBatiment.setSingleLine(false); // Pour aller à la ligne
                texteBatiment.setMaxWidth(general_layout.getWidth()/2);
                texteBatiment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutBatiment.addView(texteBatiment);
                
                // Création du bouton pour construire le batiment
                boutonBatiment = new Button(MainActivity.this);
                boutonBatiment.setText("Build (" + batiment.getCoutReelArgent() + "$, " + batiment.getCoutReelPierre() + " stones)");
                boutonBatiment.setTextSize(25);
                boutonBatiment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutBatiment.addView(boutonBatiment);
                
                boutonBatiment.setOnTouchListener(new View.OnTouchListener() {
                	public boolean onTouch(View v, MotionEvent event) {
                		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
                			// Four conditions must all hold: money covers the cost, stone covers
                			// the cost, the getBatimentRequis object has a nonzero count if set,
                			// and getRechercheRequise is researched if set.
                			if(money >= batiment.getCoutReelArgent() && stone >= batiment.getCoutReelPierre() && (batiment.getBatimentRequis() == null || batiment.getBatimentRequis().getNbre() > 0) && (batiment.getRechercheRequise() == null || batiment.getRechercheRequise().getEstRecherche())) {
                				money -= batiment.getCoutReelArgent();
                				stone -= batiment.getCoutReelPierre();
                				batiment.buyHireBuild();
                				showBuildMenu();
                			}
                		}
                		return false;
                    }
                });
        	}
        }
    }
    
    /**
     * Always adds one gray row but fills it only while stone is positive, so with no stone the row
     * stays empty. Each sale rebuilds the panel, so the buttons vanish once stone reaches zero.
     */
    protected void showSellMenu() {
    	menu = "sell";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
	    // Création du LL de la pierre
	    LinearLayout layoutVendre = new LinearLayout(MainActivity.this);
	    layoutVendre.setBackgroundColor(Color.GRAY);
	    main_layout.addView(layoutVendre);
	    
	    // Tested once when the panel is built; each later sale re-enters through showSellMenu and
	    // tests it again.
	    if(stone > 0) {    	
	        // Création de l'image de la pierre
	        ImageView imageStone = new ImageView(MainActivity.this);
	        imageStone.setImageResource(R.drawable.stone);
	        imageStone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        layoutVendre.addView(imageStone);
	        
	        // Création du texte
	        TextView texteVenteStone = new TextView(MainActivity.this);
	        texteVenteStone.setText("Sell 1 stone for " + prixStone + "$");
	        texteVenteStone.setTextSize(18);
	        texteVenteStone.setSingleLine(false); // Pour aller à la ligne
	        texteVenteStone.setMaxWidth(general_layout.getWidth()/2);
	        texteVenteStone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        layoutVendre.addView(texteVenteStone);
	        
	        // Création du bouton pour vendre
	        Button boutonVenteStone = new Button(MainActivity.this);
	        boutonVenteStone.setText("Sell");
	        boutonVenteStone.setTextSize(25);
	        boutonVenteStone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        layoutVendre.addView(boutonVenteStone);
	        
	        boutonVenteStone.setOnTouchListener(new View.OnTouchListener() {
	        	public boolean onTouch(View v, MotionEvent event) {
	        		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
        				// Sell one: there is no stone check here because the button only exists
        				// when the panel was built with stone above zero, and the panel is rebuilt
        				// after every sale.
        				money += prixStone;
        				stone--;
        				showSellMenu();
	        		}
	        		return false;
	            }
			});
	        
	        // Création du bouton pour vendre tout
	        Button boutonVenteAllStone = new Button(MainActivity.this);
	        boutonVenteAllStone.setText("Sell all");
	        boutonVenteAllStone.setTextSize(25);
	        boutonVenteAllStone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        layoutVendre.addView(boutonVenteAllStone);
	        
	        boutonVenteAllStone.setOnTouchListener(new View.OnTouchListener() {
	        	public boolean onTouch(View v, MotionEvent event) {
	        		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
        				// Sell all: 25 stones at price 4 add 100 money. The product is computed in
        				// int.
        				money += prixStone*stone;
        				stone = 0;
        				showSellMenu();
	        		}
	        		return false;
	            }
			});
	    }
    }
    
    /**
     * Shows every research, done or not. Unfinished ones get a button priced with the fixed
     * getCoutArgent and getCoutScience; finished ones get a red "Researched!" label instead.
     */
    protected void showResearchMenu() {
    	menu = "research";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
    	// Pour chaque recherche disponible
        LinearLayout layoutRecherche;
        ImageView imageRecherche;
        TextView texteRecherche;
        Button boutonRecherche;
        // There is no filter here: every research gets a row.
        for(final Recherche recherche : recherches) {        	
            // Création du LL de la recherche
            layoutRecherche = new LinearLayout(MainActivity.this);
            layoutRecherche.setBackgroundColor(Color.GRAY);
            main_layout.addView(layoutRecherche);
            
            // Création de l'image de la recherche
            imageRecherche = new ImageView(MainActivity.this);
        	imageRecherche.setImageResource(recherche.getImage());
        	imageRecherche.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        	layoutRecherche.addView(imageRecherche);
            
            // Création du texte de la recherche
            texteRecherche = new TextView(MainActivity.this);
            texteRecherche.setText(recherche.getDescription());
            texteRecherche.setTextSize(18);
            texteRecherche.setSingleLine(false); // Pour aller à la ligne
            texteRecherche.setMaxWidth(general_layout.getWidth()/2);
            texteRecherche.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutRecherche.addView(texteRecherche);
            
            if(!recherche.getEstRecherche()) {
	            // Création du bouton pour construire la recherche
	            boutonRecherche = new Button(MainActivity.this);
	            boutonRecherche.setText("Build (" + recherche.getCoutArgent() + "$, " + recherche.getCoutScience() + " science points)");
	            boutonRecherche.setTextSize(25);
	            boutonRecherche.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	            layoutRecherche.addView(boutonRecherche);
	            
	            boutonRecherche.setOnTouchListener(new View.OnTouchListener() {
	            	public boolean onTouch(View v, MotionEvent event) {
	            		if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
	            			// Money and science must both cover the cost. On success rechercher()
	            			// is called and the panel is rebuilt. The other menus gate purchases
	            			// on getEstRecherche of this same entry.
	            			if(money >= recherche.getCoutArgent() && science >= recherche.getCoutScience()) {
	            				money -= recherche.getCoutArgent();
	            				science -= recherche.getCoutScience();
	            				recherche.rechercher();
	            				showResearchMenu();
	            			}
	            		}
	            		return false;
	                }
	            });
            }
            else {
                // texteRecherche is reused for the label; the description view is already attached
                // to the row, so both stay.
                texteRecherche = new TextView(MainActivity.this);
                texteRecherche.setText("Researched!");
                texteRecherche.setTextColor(Color.RED);
                texteRecherche.setTextSize(25);
                texteRecherche.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutRecherche.addView(texteRecherche);
            }
        }
    }
    
    /**
     * Read-only panel: it lists equipment whose count equals its maximum, with image and
     * description and no buttons. When no such item exists, the panel is empty.
     */
    protected void showInventoryMenu() {
    	menu = "inventory";
    	main_layout.removeAllViews();
    	scroll_layout.bringToFront();
    	
    	// Pour chaque équipement possédé
    	LinearLayout layoutEquipable;
    	ImageView imageEquipable;
    	TextView texteEquipable;
    	for(final Objet equipable : equipables) {        	
        	// Tests equality rather than a nonzero count, so an item appears here only once its
        	// count reaches its maximum.
        	if(equipable.getNbre() == equipable.getNbreMax()) {
                // Création du LL de l'équipement
                layoutEquipable = new LinearLayout(MainActivity.this);
                layoutEquipable.setBackgroundColor(Color.GRAY);
                main_layout.addView(layoutEquipable);
                
                // Création de l'image de l'équipement
                imageEquipable = new ImageView(MainActivity.this);
                imageEquipable.setImageResource(equipable.getImage());
                imageEquipable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	layoutEquipable.addView(imageEquipable);
                
                // Création du texte de l'équipement
                texteEquipable = new TextView(MainActivity.this);
                texteEquipable.setText(equipable.getDescription());
                texteEquipable.setTextSize(18);
                texteEquipable.setSingleLine(false); // Pour aller à la ligne
                texteEquipable.setMaxWidth(general_layout.getWidth()/2);
                texteEquipable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutEquipable.addView(texteEquipable);
        	}
        }
    }
    
    /**
     * Adds one stone per call plus a bonus for each kind of equipment owned: pickaxe 1, mini
     * excavator 3, drill 5 and helmet 10, so owning all four gives 20 per call. Only getNbre() > 0
     * is tested, so counts above one add nothing more.
     */
    protected void mine() {
    	stone++;
    	if(pioche.getNbre() > 0)
    		stone++;
		if(miniBulldozer.getNbre() > 0)
			stone += 3;
		if(foreuse.getNbre() > 0)
			stone += 5;
		if(casque.getNbre() > 0)
			stone += 10;
    }

    /*
     * Fonction qui met à jour les variables affichées toutes les 100 ms
     */
    private Runnable miseAJourVariables = new Runnable() {
		// Runs on the main thread through handlerVariables. It rewrites the three totals, then
		// clears own_layout and recreates three headers and one line per owned item, so the
		// summary follows the current counts.
		public void run() {
          // 1 - Mise à jour de l'affichage
          money_text.setText(String.valueOf(money));
          stone_text.setText(String.valueOf(stone));
          science_text.setText(String.valueOf(science));
          own_layout.removeAllViews();
          own_layout.setBackgroundColor(Color.GRAY);
          
          // Textes à afficher pour le gain de stone etc :
          // Texte des staffs
          TextView texteEmployes = new TextView(own_layout.getContext());
          texteEmployes.setText("Staff:");
          texteEmployes.setTextSize(30);
          texteEmployes.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          own_layout.addView(texteEmployes);
          
          TextView texteEmploye;
          // Only types with a nonzero count get a line, shown as name : count / maximum.
          for(Objet employe : employes)
              if(employe.getNbre() > 0) {
                  texteEmploye = new TextView(own_layout.getContext());
                  texteEmploye.setText(employe.getNom() + " : " + employe.getNbre() + " / " + employe.getNbreMax());
                  texteEmploye.setTextSize(18);
                  texteEmploye.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                  own_layout.addView(texteEmploye);
              }
          
          // Texte des machines
          TextView texteMachines = new TextView(own_layout.getContext());
          texteMachines.setText("Machines:");
          texteMachines.setTextSize(30);
          texteMachines.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          own_layout.addView(texteMachines);
          
          TextView texteMachine;
          for(Objet machine : machines)
              if(machine.getNbre() > 0) {
                  texteMachine = new TextView(own_layout.getContext());
                  texteMachine.setText(machine.getNom() + " : " + machine.getNbre() + " / " + machine.getNbreMax());
                  texteMachine.setTextSize(18);
                  texteMachine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                  own_layout.addView(texteMachine);
              }

         // Texte des bâtiments
         TextView texteBatiments = new TextView(own_layout.getContext());
         texteBatiments.setText("Buildings:");
         texteBatiments.setTextSize(30);
         texteBatiments.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         own_layout.addView(texteBatiments);
         
         TextView texteBatiment;
         for(Objet batiment : batiments)
             if(batiment.getNbre() > 0) {
            	 texteBatiment = new TextView(own_layout.getContext());
            	 texteBatiment.setText(batiment.getNom() + " : " + batiment.getNbre() + " / " + batiment.getNbreMax());
            	 texteBatiment.setTextSize(18);
            	 texteBatiment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	 own_layout.addView(texteBatiment);
             }
         
         // The trader gamble runs on every display cycle, so its odds apply about ten times a
         // second while money exceeds 1,000,000 and at least one trader is hired.
         if(traders.getNbre() > 0 && money > 1000000) {
            double argentPerdu;
            double argentGagne;
         	// Au plus l'école de commerce est productive, au plus il y a de chance de perdre moins d'argent
         	if(Math.random()+traders.getNbre()/100.0 >= 0.99+ecoleCommerce.getNbre()/100.0) {
         		// Because Math.random() is below 1, the amount is a whole number from 0 to 199999.
         		// The compound -= casts the double result back to int.
         		argentPerdu = Math.floor(Math.random()*200000);
                Toast.makeText(main_layout.getContext(), "Oh no! One of your traders lost " + argentPerdu + " $", Toast.LENGTH_SHORT).show();
                money -= argentPerdu;
         	}
            // Au plus il y a de traders, au plus il y a de chance de gagner un peu d'argent
            else if(Math.random()-traders.getNbre()/100.0 < 0.01) {
            	argentGagne = Math.floor(Math.random()*200000);
                Toast.makeText(main_layout.getContext(), "Wow! One of your traders actually managed to win " + argentGagne + " $", Toast.LENGTH_SHORT).show();
                money += argentGagne;
            }
         }

          // Reposting at the end keeps the loop alive until onDestroy removes it.
          handlerVariables.postDelayed(this, 100);
        }
    };
    
    /*
     * Fonction qui met à jour les ressources produites toutes les 5 secondes
     */
    private Runnable miseAJourTick = new Runnable() {
        // For each employee, machine and building type, adds its per-unit output times its count
        // to stone, money and science. For example, 10 units whose getApportArgent is 5 add 50
        // money per tick. Equipment is not summed here.
        public void run() {
          // Ajout des ressources produites par les employés, les machines et les bâtiments
            for(Objet employe : employes) {
            	stone += employe.getApportPierre()*employe.getNbre();
            	money += employe.getApportArgent()*employe.getNbre();
            	science += employe.getApportScience()*employe.getNbre();
            }

            for(Objet machine : machines) {
            	stone += machine.getApportPierre()*machine.getNbre();
            	money += machine.getApportArgent()*machine.getNbre();
            	science += machine.getApportScience()*machine.getNbre();
            }
            
            for(Objet batiment : batiments) {
            	stone += batiment.getApportPierre()*batiment.getNbre();
            	money += batiment.getApportArgent()*batiment.getNbre();
            	science += batiment.getApportScience()*batiment.getNbre();
            }

          // Reposted at the end of each run; onDestroy ends the chain.
          handlerTick.postDelayed(this, 5000);
        }
    };
    
    /**
     * Reads the save and assigns indices 0 to 28 in exactly the order onStop writes them, so a
     * change on one side must be mirrored on the other. A null string makes split throw
     * NullPointerException, which is caught before any assignment, leaving the onCreate values. A
     * string with fewer parts or a non-numeric part throws an exception that is not caught here.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	
    	String donnees = sauvegarde.loadFromFile();
        String[] stringCharge;
        try
        {
        	stringCharge = donnees.split("/");
            // Integer.valueOf parses each part, and the result is unboxed into the int fields and
            // setNbre arguments.
            money = Integer.valueOf(stringCharge[0]);
            stone = Integer.valueOf(stringCharge[1]);
            science = Integer.valueOf(stringCharge[2]);
            
            mineurs.setNbre(Integer.valueOf(stringCharge[3]));
            agentsImmobiliers.setNbre(Integer.valueOf(stringCharge[4]));
            geeks.setNbre(Integer.valueOf(stringCharge[5]));
            scientifiques.setNbre(Integer.valueOf(stringCharge[6]));
            mineursFou.setNbre(Integer.valueOf(stringCharge[7]));
            dealers.setNbre(Integer.valueOf(stringCharge[8]));
            traders.setNbre(Integer.valueOf(stringCharge[9]));
            
            maisons.setNbre(Integer.valueOf(stringCharge[10]));
            restaurants.setNbre(Integer.valueOf(stringCharge[11]));
            cybers.setNbre(Integer.valueOf(stringCharge[12]));
            complexes.setNbre(Integer.valueOf(stringCharge[13]));
            laboratoires.setNbre(Integer.valueOf(stringCharge[14]));
            immeubles.setNbre(Integer.valueOf(stringCharge[15]));
            ecoleCommerce.setNbre(Integer.valueOf(stringCharge[16]));
            
            distributeurs.setNbre(Integer.valueOf(stringCharge[17]));
            bulldozers.setNbre(Integer.valueOf(stringCharge[18]));
            camions.setNbre(Integer.valueOf(stringCharge[19]));
            bigbulldozers.setNbre(Integer.valueOf(stringCharge[20]));
            
            pioche.setNbre(Integer.valueOf(stringCharge[21]));
            miniBulldozer.setNbre(Integer.valueOf(stringCharge[22]));
            foreuse.setNbre(Integer.valueOf(stringCharge[23]));
            casque.setNbre(Integer.valueOf(stringCharge[24]));
            
            // Boolean.valueOf gives true only for "true" in any letter case, which matches what
            // onStop writes; any other text reads as false.
            explosif.setEstRecherche(Boolean.valueOf(stringCharge[25]));
            drogue.setEstRecherche(Boolean.valueOf(stringCharge[26]));
            architecture.setEstRecherche(Boolean.valueOf(stringCharge[27]));
            ingenierie.setEstRecherche(Boolean.valueOf(stringCharge[28]));
        }
        catch (NullPointerException e)
        {
        	
        }
    }
    
    /**
     * Writes 29 slash-separated fields: money, stone and science, seven employee counts, seven
     * building counts, four machine counts, four equipment counts and four research flags.
     * prixStone and the open menu are not saved. A FileNotFoundException from saveToFile is caught
     * and ignored, so the game carries on without a save.
     */
    @Override
    public void onStop() {
    	super.onStop();
    	
    	String stringASauvegarder = money + "/" + stone + "/" + science + "/"
    			+ mineurs.getNbre() + "/" + agentsImmobiliers.getNbre() + "/" + geeks.getNbre() + "/" + scientifiques.getNbre() + "/" + mineursFou.getNbre() + "/" + dealers.getNbre() + "/" + traders.getNbre() + "/" 
    			+ maisons.getNbre() + "/" + restaurants.getNbre() + "/" + cybers.getNbre() + "/" + complexes.getNbre() + "/" + laboratoires.getNbre() + "/" + immeubles.getNbre() + "/" + ecoleCommerce.getNbre() + "/" 
    			+ distributeurs.getNbre() + "/" + bulldozers.getNbre() + "/" + camions.getNbre() + "/" + bigbulldozers.getNbre() + "/" 
    			+ pioche.getNbre() + "/" + miniBulldozer.getNbre() + "/" + foreuse.getNbre() + "/" + casque.getNbre() + "/"
    			+ explosif.getEstRecherche() + "/" + drogue.getEstRecherche() + "/" + architecture.getEstRecherche() + "/" + ingenierie.getEstRecherche();
	
    	try {
			sauvegarde.saveToFile(stringASauvegarder);
		} catch (FileNotFoundException e) {
			
		}
    }
    
    /**
     * The save is written in onStop, which the platform normally calls before this; here only the
     * two update loops are stopped.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Arrêt des mises à jour, qui sinon tourneraient sans fin
    	handlerVariables.removeCallbacks(miseAJourVariables);
    	handlerTick.removeCallbacks(miseAJourTick);
    }
}
