package com.lantarix.moneyminer.app;

public class Objet
{
    //nom de l'objet
    String nom;
    
    //id de l'image
    int image;
    
    //nbre max d'objet
    int nbreMax;
    
    //cout en argent
    int coutBaseArgent;
    
    //cout en pierre
    int coutBasePierre;
    
    //gain en argent
    int apportArgent;
    
    //gain en pierre
    int apportPierre;
    
    //gain en science
    int apportScience;
    
    //type de l'objet
    String type;
    
    //description de l'objet
    String description;
    
    //batiment requis
    Objet batimentRequis;
    
    //recherche requise
    Recherche rechercheRequise;
    
    //nombre possede
    int nbre;
   
	//constructeur
    public Objet(String nNom, int nImage, int nNbreMax, int nCoutBaseArgent, int nCoutBasePierre, int nApportArgent,
    		int nApportPierre, int nApportScience, String nType, String nDescription,
    		Objet nBatimentRequis, Recherche nRechercheRequise)
    {
		nom=nNom;
		image=nImage;
		nbreMax=nNbreMax;
		coutBaseArgent=nCoutBaseArgent;
		coutBasePierre=nCoutBasePierre;
		apportArgent=nApportArgent;
		apportPierre=nApportPierre;
		apportScience=nApportScience;
		type=nType;
		description=nDescription;
		batimentRequis=nBatimentRequis;
		rechercheRequise=nRechercheRequise;
		// Every object starts with none owned.
		nbre=0;
	}
	
	//accesseur
	public String getNom()
	{
		return nom;
	}
	public int getNbre()
	{
		return nbre;
	}
	public void setNbre(int nNbre)
	{
		nbre=nNbre;
	}
	public int getNbreMax()
	{
		return nbreMax;
	}
	public int getImage()
	{
		return image;
	}
	public String getDescription()
	{
		return description;
	}
	public int getApportPierre()
	{
		return apportPierre;
	}
	public int getApportArgent()
	{
		return apportArgent;
	}
	public int getApportScience()
	{
		return apportScience;
	}
	public Objet getBatimentRequis()
	{
		return batimentRequis;
	}
	public Recherche getRechercheRequise()
	{
		return rechercheRequise;
	}
	
	//cout en argent actuel
	public int getCoutReelArgent()
	{
		// Cost grows linearly with the number owned: base * (nbre + 1), e.g. base 10 with 2 owned
		// costs 30.
		return coutBaseArgent + coutBaseArgent * nbre;
	}
	
	//cout en pierre actuel
	public int getCoutReelPierre()
	{
		// Same linear rule as the money cost, e.g. base 5 with 3 owned costs 20.
		return coutBasePierre + coutBasePierre * nbre;
	}
	
	/**
	 * Only counts one more; nbreMax, costs and requirements are not checked here, so the caller
	 * must check them first.
	 */
	public void buyHireBuild(){
		nbre+=1;
	}
}
