/*
 * Declares a card type that adds nothing to the base weather card.
 */
package com.ralrazo.UI.weather.view.card;

import nordaria.card.WeatherCard;

public class MainNewsGroupCard extends WeatherCard {
}
