package com.jalvolio.currency;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;

/**
 * This class is used to encapsulate the concept of a sum / amount
 * plus a currency to which it is denominated, usually used to represent
 * a cost / price / charge / etc.
 */
public class CurrencyAmount extends Number implements Comparable{

    /**
     * The currency to which the amount is denominated.
     */
    private Currency _currency;
    
    /**
     * The amount represents the sum, price, cost, etc. The value type is
     * Number to allow objects of type Integer, Decimal, Double to
     * instantiate this class.
     */
    private Number _amount;
    
    /**
     * The date at which the exchange rate will apply.
     */
    private Date _date;
            
    /**
     * Instantiate a new class with the given amount.
     * @param amount The amount to which this class is associated.
     */
    public CurrencyAmount(Number amount) {
        // Currency and date are left null, so toCurrency on this amount throws CURRENCY_IS_NULL.
        this(null, amount);
    }
    
     /**
     * Instantiate a new class with the given amount and currency.
     * @param amount The amount to which this class is associated.
     * @param currency The currency to associate with the amount.
     */
    public CurrencyAmount(Currency currency, Number amount) {
        this(currency, amount, null);
    }
    
    /**
     * Instantiate a new class with the given amount and currency and date.
     * @param amount The amount to which this class is associated.
     * @param currency The currency to associate with the amount.
     * @param date The date at which the monetary amount is valid. Normally
     * this is the date of the invoice / purchase / sale / etc.
     */
    public CurrencyAmount(Currency currency, 
                          Number amount, 
                          Date date) {
        // No argument is checked. A null amount makes the value methods, subtract and toCurrency
        // throw NullPointerException. A null currency or date fails only in toCurrency.
        _currency = currency;
        _amount = amount;
        _date = date;
    }
                          
    /**
     * Returns the currency reference object set on this object which
     * represents the currency in which the amount is denominated.
     * @return Currency - The currency associated with this amount.
     */
    public Currency getCurrency() {
        return _currency;
    }
    
    /**
     * Gets the amount value that represents a charge / price / etc.
     * in monetary terms.
     * @return Number - The actual amount (not the formatted version).
     */
    public Number getAmount() {
        return _amount;
    }
    
    /**
     * If this currency amount represent an amount which has occurred
     * on a particular date, this will return that date, otherwise null.
     * @return Date - The date this amount occurred.
     */
    public Date getDate() {
        return _date;
    }
    
    /**
     * Set the amount directly with a primitive double type. This amount is
     * wrapped in a Double class.
     * @param amount The amount to set.
     */
    public void setAmount(double amount) {
        // Replaces the amount with a Double, whatever Number type it held before.
        _amount = new Double(amount);
    }
    
    /**
     * Returns the double value of the amount.
     */
    public double doubleValue() {
        return _amount.doubleValue();   
    }
        
    /**
     * Returns the float value of the amount.
     */
    public float floatValue() {
        return _amount.floatValue();
    }
    
    /**
     * Returns the int value of the amount.
     */
    public int intValue() {
        return _amount.intValue();
    }
        
    /**
     * Returns the long value of the amount.
     */
    public long longValue() {
        return _amount.longValue();
    }
    
    /**
     * Substracts the supplied subtrahend from this monetary amount.
     * Both the monetary amounts must be in the same currency.
     * @param currencyAmt The amount to subtract / deduct / etc. from this.
     * @return CurrencyAmount - The new monetary amount representing the difference.
     * @throws IllegalArgumentException Both the monetary amounts must be in the same currency.
     */
    public CurrencyAmount subtract(CurrencyAmount currencyAmt) {
        // Currencies are compared with ObjectUtil.equals before any arithmetic takes place.
        if (!ObjectUtil.equals(getCurrency(), currencyAmt.getCurrency())) {
           throw new IllegalArgumentException(
               "Can't substract two CurrencyAmounts from each other if they're not "
               + "in the same currency (ours=" + getCurrency()
               + ", theirs=" + currencyAmt.getCurrency() + ")");
        }
        // The difference is a Double and carries no date, so calling toCurrency on it throws
        // DATE_IS_NULL. For example, 10.5 minus 3 gives 7.5.
        return new CurrencyAmount(
                getCurrency(),
                (getAmount().doubleValue() - currencyAmt.getAmount().doubleValue()));
    }
    
    /**
     * Sets the currency reference object in which the amount is denominated.
     * @param currency The currency reference object to change the type of currency with.
     */
    public void setCurrency(Currency currency) {
        _currency = currency;
    }
    
    /**
     * This method returns a simple string to denote this monetary amount.
     * @return String - The String representation of this amount suitable for 
     * display (i.e., a currency symbol will be used).
     */
    public String toString() {
        // The layout is symbol, then the amount from getNumberFormatter(2), then a space and the
        // currency code. Without a currency, only the formatted amount appears.
        StringBuffer sb = new StringBuffer();
        if (null != _currency) {
            sb.append(_currency.getSymbol());
        }
        sb.append(Format.getNumberFormatter(2).getFormattedValue(this));
        if (null != _currency) {
            sb.append(" ");
            sb.append(_currency.getCurrencyCode());
        }
        return sb.toString();
    }
    
    /**
     * This method will return a non-null CurrencyAmount, using a cross-rate
     * when two exchange rates are returned. To perform the actual conversion,
     * this class requires a date to have been set on this class.
     * @param targetCurrency Currency - The reference to the type of currency
     * you wish to convert this CurrencyAmount to. This is the "to" currency.
     * @return CurrencyAmount - The new CurrencyAmount.
     * @throws CurrencyException - An exception will be thrown to denote
     * that a) the currency is null, b) the date is null or c) there is 
     * insufficient exchange data to perform a conversion.
     */
    public CurrencyAmount toCurrency(Currency targetCurrency) throws CurrencyException {
        if (null == _currency) {
            throw new CurrencyException(Message.CURRENCY_IS_NULL);
        }
        if (null == _date) {
            throw new CurrencyException(Message.DATE_IS_NULL);            
        }
        ExchangeRate[] rates = null;
        try {
            // A failed lookup maps to the insufficient-data message, and the persistence exception
            // is not kept as its cause.
            rates = ExchangeRate.getRates(_currency, targetCurrency, _date);
        } catch (PersistenceCurrencyException e) {
            throw new CurrencyException(Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
        }
        double rate = rates[0].getCurrencyRate();
        // A negative rate is treated as missing exchange data.
        if (rate < 0) {
            throw new CurrencyException(Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
        }
        // Two exchange rates form a cross rate and are multiplied together.
        if (rates.length == 2) {
            // A cross rate of 0.5 times 1.2 gives 0.6, so 100 converts to 60. The product is
            // checked again: with a positive first rate, a negative second rate makes it negative.
            rate *= rates[1].getCurrencyRate();
            if (rate < 0) {
                throw new CurrencyException(Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);            
            }    
        }
        // The date is kept on the result so that it can be converted again.
        return new CurrencyAmount(targetCurrency, 
                                  _amount.doubleValue() * rate, 
                                  _date);       
    }                
    
    /**
     * Since this object represents an amount of a monetary value, it makes sense
     * to allow these monetary values to be compared.
     */     
    public int compareTo(Object o) { 
        // Only the numeric values are compared and currency is ignored, so 5 in one currency ranks
        // above 4 in another. A non-CurrencyAmount argument throws ClassCastException.
        double value1 = doubleValue();
        double value2 = ((CurrencyAmount) o).doubleValue();           
        
        // If either value is NaN, both tests are false and 1 is returned.
        if (value1 == value2) {
            return 0;
        } else if (value1 < value2) {
            return -1;
        } else {
            return 1;
        }
    }
}
