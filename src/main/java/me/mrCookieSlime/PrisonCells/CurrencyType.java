package me.mrCookieSlime.PrisonCells;

/**
 * What rentals are paid with, chosen by "currency.type" in config.yml.
 */
public enum CurrencyType {
	
	VAULT,
	PRISONGEMS;

}
