/*
 * ExchangePriceFactory is a singleton built from a map of dollar price points to currency:price
 * lists and a country code, and the country's currency selects the local price. disposeOnFinish
 * clears the instance, so tearDown calls it to keep one test's country out of the next.
 */
package com.draviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ExchangePriceFactoryTest
{
	@After
	public void tearDown()
	{
		ExchangePriceFactory.disposeOnFinish();
	}

	private static Map<Float, String> prices()
	{
		Map<Float, String> priceMap = new HashMap<Float, String>();
		// Each value lists currency codes, each with its local price for that dollar amount,
		// separated by commas.
		priceMap.put(0.99f, "EUR:0.89,GBP:0.79");
		priceMap.put(4.99f, "GBP:3.99");
		return priceMap;
	}

	@Test
	public void localPriceIsTakenForTheCountrysCurrency()
	{
		// The default locale is fixed to US so the euro amount formats as €0.89 on any machine
		// that runs the test.
		Locale.setDefault(Locale.US);
		ExchangePriceFactory factory = ExchangePriceFactory.getInstance(prices(), "DE");
		assertEquals(0.89f, factory.getPriceInLocalCurrency(0.99f), 0.0001f);
		assertEquals("€0.89", factory.getFormattedCostInLocalCurrency(0.99f));
		// A price point without the country's currency keeps the dollar amount.
		assertEquals(4.99f, factory.getPriceInLocalCurrency(4.99f), 0.0001f);
		// An unknown price point has no local price.
		assertNull(factory.getPriceInLocalCurrency(1.99f));
		assertFalse(ExchangePriceFactory.isPriceAvailableForCountry(1.99f));
	}

	@Test
	public void usKeepsDollarPricesAndArgumentsOfLaterCallsAreIgnored()
	{
		// The first getInstance fixes the country. A later call with GB still returns this US
		// instance and its dollar price.
		ExchangePriceFactory factory = ExchangePriceFactory.getInstance(prices(), "US");
		assertEquals("$", ExchangePriceFactory.getCurrencySymbol());
		assertEquals(0.99f, ExchangePriceFactory.getInstance(prices(), "GB").getPriceInLocalCurrency(0.99f), 0.0001f);
		ExchangePriceFactory.disposeOnFinish();
		// Once disposed, no price counts as available until getInstance is called again.
		assertFalse(ExchangePriceFactory.isPriceAvailableForCountry(0.99f));
		assertEquals(0.79f, ExchangePriceFactory.getInstance(prices(), "GB").getPriceInLocalCurrency(0.99f), 0.0001f);
		// A country without a currency keeps the dollar price.
		ExchangePriceFactory.disposeOnFinish();
		// Antarctica has no currency in the map, so the dollar price is kept.
		assertEquals(0.99f, ExchangePriceFactory.getInstance(prices(), "AQ").getPriceInLocalCurrency(0.99f), 0.0001f);
	}
}
