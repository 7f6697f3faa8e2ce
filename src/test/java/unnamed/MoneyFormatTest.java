/*
 * Fixes the output of ItemList's plain, grouped and short chip formats for amounts in hundredths.
 * Each test gives input and expected output pairs, from small amounts to ones in the millions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ItemList's money formats; amounts are in hundredths. */
public class MoneyFormatTest {

    @Test
    public void plainAmountsShowCentsOnlyWhenThereAreAny() {
        // 12345 hundredths is 123.45, and 1205 keeps the zero of five cents as 12.05.
        assertEquals("123.45", ItemList.formatChips(12345));
        assertEquals("12.05", ItemList.formatChips(1205));
        assertEquals("12", ItemList.formatChips(1200));
        assertEquals("0.07", ItemList.formatChips(7));
        assertEquals("0", ItemList.formatChips(0));
    }

    @Test
    public void groupedAmountsSeparateThousandsAndShortenMillions() {
        assertEquals("999.99", ItemList.formatChipsGrouped(99999, false));
        assertEquals("1,000", ItemList.formatChipsGrouped(100000, false));
        assertEquals("1,234.56", ItemList.formatChipsGrouped(123456, false));
        assertEquals("1,007", ItemList.formatChipsGrouped(100700, false));
        // 2500050 is 25,000.50, yet no cents are expected, while 123456 still shows .56.
        assertEquals("25,000", ItemList.formatChipsGrouped(2500050, false));
        assertEquals("12,345", ItemList.formatChipsGrouped(1234567, true));
        assertEquals("1,234.56", ItemList.formatChipsGrouped(123456, true));
        // 123456789 is 1,234,567.89: the millions form uses a comma as its decimal mark, keeps two
        // digits after it and starts with '>'.
        assertEquals(">1,23M", ItemList.formatChipsGrouped(123456789, false));
        assertEquals(">1,05M", ItemList.formatChipsGrouped(105000000, false));
    }

    @Test
    public void shortAmountsUseKAndM() {
        // The short form gives the same amount only one decimal: >1,2M.
        assertEquals(">1,2M", ItemList.formatChipsShort(123456789));
        assertEquals("123K", ItemList.formatChipsShort(12345678));
        // The decimals shrink as the whole part grows: 1,23K, 23,4K, 123K.
        assertEquals("23,4K", ItemList.formatChipsShort(2345678));
        assertEquals("20K", ItemList.formatChipsShort(2000000));
        assertEquals("1,23K", ItemList.formatChipsShort(123456));
        assertEquals("1,05K", ItemList.formatChipsShort(105000));
        assertEquals("1K", ItemList.formatChipsShort(100000));
        // Below 1,000 the short form drops the cents of 123.45 but keeps those of 99.99.
        assertEquals("123", ItemList.formatChipsShort(12345));
        assertEquals("99.99", ItemList.formatChipsShort(9999));
    }
}
