package com.galdario.tankev.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

	// Convierte el texto de un campo numerico, con punto o coma decimal, en un double
	public static double stringToDouble(String value) {
		return Double.parseDouble(value.trim().replace(',', '.'));
	}

	// Redondea al numero de decimales indicado, la mitad hacia arriba: 3.745 con 2 da 3.75.
	// Infinity y NaN no se redondean: se devuelven tal cual
	public static double round(double value, int decimals) {
		if (Double.isInfinite(value) || Double.isNaN(value)) {
			return value;
		}
		return new BigDecimal(String.valueOf(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
