package com.lantarix.moneyminer.app;

public class Recherche
{
	//nom de la recherche
	String nom;
	
	//id de l'image
	int image;
	
	//description
	String description;
	
	//cout de recherche en argent
	int coutArgent;
	
	//cout de recherche en science
	int coutScience;
	
	//indique si elle a deja ete recherchee
	boolean estRecherche=false;
	
	//constructeur
	public Recherche(String nNom, String nDescription, int nImage, int nCoutArgent, int nCoutScience)
	{
		nom=nNom;
		description=nDescription;
		image=nImage;
		coutArgent=nCoutArgent;
		coutScience=nCoutScience;
	}
	
	//accesseurs
	
	public int getCoutArgent()
	{
		return coutArgent;
	}
	
	public int getCoutScience()
	{
		return coutScience;
	}
	
	public String getNom()
	{
		return nom;
	}

	public String getDescription()
	{
		return description;
	}
	
	public int getImage()
	{
		return image;
	}
	
	public boolean getEstRecherche()
	{
		return estRecherche;
	}
	
	/**
	 * Can set the flag either way, unlike rechercher.
	 */
	public void setEstRecherche(boolean nEstRecherche)
	{
		estRecherche=nEstRecherche;
	}
	
	//modif du parametre booleen
	public void rechercher()
	{
		// One-way: calling it again keeps the research done, and only setEstRecherche can clear
		// it.
		estRecherche=true;
	}	
}
