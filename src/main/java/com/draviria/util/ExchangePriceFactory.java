/*
 * Converts fixed dollar price points into prices in one country's currency and formats them with a
 * symbol. getInstance builds the shared static state once. It stores the country code, resolves
 * its ISO currency through java.util.Currency, picks a display symbol, and parses each price
 * point's currency list into a dollar-to-local map. Later calls return the same instance and
 * ignore their arguments until disposeOnFinish clears the state, after which the next getInstance
 * rebuilds it.
 */
package com.draviria.util;

import android.annotation.SuppressLint;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class ExchangePriceFactory
{
	private static volatile ExchangePriceFactory	exchangePriceFactory;
	private static Map<Float, Float>	dollarCurrecyPriceMap;
	private static String				countryCode, currencySymbol, currencyCode;
	private static final String			COUNTRY_CODE_US	= "US";

	private ExchangePriceFactory()
	{
		
	}

	/**
	 * Double-checked locking on a volatile field, so only the first caller's priceMap and country
	 * code are used. The currency code is resolved first because the symbol and the price parsing
	 * both read it.
	 */
	public static ExchangePriceFactory getInstance(Map<Float, String> priceMap, String _countryCode)
	{
		if (exchangePriceFactory == null)
		{
			synchronized (ExchangePriceFactory.class)
			{
				if (exchangePriceFactory == null)
				{
					countryCode = _countryCode;
					currencyCode = getCurrencyCode();
					currencySymbol = getCurrencySymbol();					
					initializeVariables(priceMap);
					exchangePriceFactory = new ExchangePriceFactory();
				}				
			}			
		}
		return exchangePriceFactory;
	}

	private static void initializeVariables(Map<Float, String> priceMap)
	{
		if (dollarCurrecyPriceMap == null)
		{
			dollarCurrecyPriceMap = new HashMap<Float, Float>();
		}

		// With no price map or country the map stays empty, so every later price check reports no
		// price.
		if (priceMap == null || countryCode == null) { return; }

		for (Map.Entry<Float, String> pricePoint : priceMap.entrySet())
		{
			Float priceInDollar = pricePoint.getKey();
			String currencyPriceInfo = pricePoint.getValue();
			Float localCurrencyValue = countryCode.equals(COUNTRY_CODE_US)? priceInDollar : getPriceInLocalCurrency(currencyPriceInfo);
			dollarCurrecyPriceMap.put(priceInDollar, localCurrencyValue);
		}
	}

	/**
	 * Expects text like "EUR:0.89,GBP:0.79"; with currencyCode EUR it returns 0.89, the first pair
	 * whose code matches case-insensitively. No match returns null, and a malformed number makes
	 * Float.parseFloat throw NumberFormatException out of getInstance.
	 */
	private static Float getPriceInLocalCurrency(String currencyPriceInfo)
	{
		float currencyValue = 0;
		String[] priceMetaInfo;
		if (currencyPriceInfo != null && currencyPriceInfo != "")
		{
			priceMetaInfo = currencyPriceInfo.split(",");
			for (String priceValue : priceMetaInfo)
			{
				String[] info = priceValue.split(":");

				if (info[0].equalsIgnoreCase(currencyCode) && info.length == 2)
				{
					currencyValue = Float.parseFloat(info[1]);
					return currencyValue;
				}
			}
		}
		return null;
	}

	public static boolean isPriceAvailableForCountry(float priceInDollar)
	{
		boolean priceAvailable = false;

		if (dollarCurrecyPriceMap != null && dollarCurrecyPriceMap.containsKey(priceInDollar))
		{
			priceAvailable = dollarCurrecyPriceMap.containsKey(priceInDollar);
		}

		return priceAvailable;
	}

	/**
	 * If the dollar key exists but maps to null, the dollar amount is returned unchanged; a
	 * missing key returns null.
	 */
	public Float getPriceInLocalCurrency(Float priceInDollar)
	{
		if (isPriceAvailableForCountry(priceInDollar))
		{
			if (dollarCurrecyPriceMap.get(priceInDollar) != null)
			{
				priceInDollar = dollarCurrecyPriceMap.get(priceInDollar);
			}
		}
		else
		{
			priceInDollar = null;
		}
		return priceInDollar;
	}

	public static String getCurrencyCode()
	{
		String currencyCode = null;

		if (countryCode != null && !countryCode.isEmpty())
		{
			// A country-only locale such as "DE" gives Currency EUR. isValid screens out codes
			// whose ISO3 lookup throws MissingResourceException, and those codes yield null.
			Locale locale = new Locale("", countryCode);
			if (locale != null && isValid(locale))
			{
				Currency currency = Currency.getInstance(locale);
				if (currency != null)
				{
					currencyCode = currency.getCurrencyCode();
				}
			}
		}

		return currencyCode;
	}

	private static boolean isValid (Locale locale)
	{
		try
		{
			return (locale.getISO3Language()!= null && locale.getISO3Country()!=null);
		}
		catch (MissingResourceException e)
		{
			return false;
		}
	}
	
	public static String getCurrencySymbol()
	{
		// Any code other than EUR, GBP, CAD, AUD or USD, including null, falls back to "$".
		return isCurrencySymbolAvailable() ? CurrencySymbol.valueOf(currencyCode).getCurrencySymbol() : CurrencySymbol.USD.getCurrencySymbol();
	}

	@SuppressLint("NewApi")
	public String getFormattedCostInLocalCurrency(float costInDollar)
	{
		String formattedCost = null;
		if (isPriceAvailableForCountry(costInDollar))
		{
			Float localCurrCost = getPriceInLocalCurrency(costInDollar);
			// For "€" and 0.89 this gives "€0.89". String.format uses the default locale, so the
			// decimal separator can be a comma.
			formattedCost = String.format(currencySymbol+"%.2f", localCurrCost); //We are displaying only up to two decimals
		}
		return formattedCost;
	}

	public enum CurrencySymbol
	{
		EUR("€"), GBP("£"), CAD("C$"), AUD("A$"), USD("$");

		private String	currencySymbol;

		private CurrencySymbol(String currencySymbol)
		{
			this.currencySymbol = currencySymbol;
		}

		public String getCurrencySymbol()
		{
			return currencySymbol;
		}
	};
	
	public static boolean isCurrencySymbolAvailable()
	{
		boolean isAvailable = false;
		for (CurrencySymbol entry : CurrencySymbol.values())
		{
			if (entry.name().equals(currencyCode))
			{
				isAvailable = true;
				break;
			}
		}
		return isAvailable;
	}
	
	public static void disposeOnFinish()
	{
		if(dollarCurrecyPriceMap!=null)
		{
			dollarCurrecyPriceMap.clear();
			dollarCurrecyPriceMap= null;
		}
		if(exchangePriceFactory!=null)
		{
			exchangePriceFactory=null;
		}
		countryCode= null;		
		currencyCode=null;
	}
}
