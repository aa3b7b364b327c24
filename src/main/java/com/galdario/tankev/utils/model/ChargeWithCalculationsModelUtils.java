/*
 * Extends a charge record with per-charge values and running totals, where each record links to
 * the previous one in a chain. calculateAttributes works out partial distance, energy, price and
 * efficiency in kWh per 100 length units. It then estimates the fuel a combustion car would have
 * burned over that distance, its cost, the money saved and the CO2 saved, adding each partial
 * value to the previous record's total. Records must be calculated in chain order, and the record
 * flagged first starts the totals from its own values.
 */
package com.galdario.tankev.utils.model;

import com.galdario.tankev.util.Constants;

public class ChargeWithCalculationsModelUtils extends ChargeSimplifiedModelUtils {

    /**
     * Earlier record in the chain; when null, distance is measured from lenghtInitial instead.
     */
    private ChargeWithCalculationsModelUtils previous = null;
    private Double lenghtInitial = null;
    private Double gasConsumption = null;
    private String gasConsumptionUnits = null;
    private Double priceGas = null;
    /**
     * Marks the record that starts the running totals; it is set apart from previous, so the
     * totals can restart even when a previous record exists.
     */
    private boolean first = false;
    private Double lengthParcial = null;
    private Double kwhTotal = null;
    private Double priceTotal = null;
    private Double efficiencyParcial = null;
    private Double efficiencyTotal = null;
    private Double amountGas = null;
    private Double gasEquivalenceParcial = null;
    private Double gasEquivalenceTotal = null;
    private Double savedMoneyParcial = null;
    private Double savedMoneyTotal = null;
    private Double co2SavedParcial = null;
    private Double co2SavedTotal = null;

    public ChargeWithCalculationsModelUtils(ChargeSimplifiedModelUtils charge, ChargeWithCalculationsModelUtils previous, Double lenghtInitial, Double gasConsumption, String gasConsumptionUnits, Double priceGas) {
        super(charge);
        this.previous = previous;
        this.lenghtInitial = lenghtInitial;
        this.gasConsumption = gasConsumption;
        this.gasConsumptionUnits = gasConsumptionUnits;
        this.priceGas = priceGas;
    }

    /**
     * When first is false, previous must be non-null and already calculated, because its totals
     * are read and unboxed. gasConsumptionUnits must be set, and lenghtInitial must be set when
     * previous is null.
     */
    public void calculateAttributes(){
        if (previous == null) {
            setLengthParcial(getLength() - lenghtInitial);
        } else {
            setLengthParcial(getLength() - previous.getLength());
        }

        if (first) {
            setKwhTotal(getKwh());
        } else {
            setKwhTotal(getKwh() + previous.getKwhTotal());
        }

        if (first) {
            setPriceTotal(getPriceParcial());
        } else {
            setPriceTotal(getPriceParcial() + previous.getPriceTotal());
        }

        // For example, 15 kWh over a partial length of 100 gives 15 * 100 / 100 = 15. A partial
        // length of zero makes the double division return Infinity, or NaN when kWh is also zero.
        setEfficiencyParcial((getKwh() * 100) / (getLengthParcial()));

        if (first){
            setEfficiencyTotal(getEfficiencyParcial());
        } else {
            // Uses the whole distance since lenghtInitial rather than a sum of partial lengths: 30
            // kWh in total at a reading of 1200, with lenghtInitial 1000, gives 30 / 200 * 100 =
            // 15.
            setEfficiencyTotal(((getKwhTotal()/(getLength() - lenghtInitial)) * 100));
        }

        // MPG divides distance by the rate, giving gallons; Liter/100km multiplies the rate by
        // distance and divides by 100, giving liters, so 200 at 5 gives 10. The units must be one
        // of these two strings, because the next step unboxes amountGas.
        if (gasConsumptionUnits.equalsIgnoreCase("MPG")) {
            setAmountGas((getLengthParcial()) / (gasConsumption));
        } else if (gasConsumptionUnits.equalsIgnoreCase("Liter/100km")) {
            setAmountGas(((gasConsumption) * (getLengthParcial()))/100);
        }

        // priceGas is applied per unit of amountGas, so its unit has to match the consumption unit
        // chosen above.
        setGasEquivalenceParcial(getAmountGas() * priceGas);

        if (first) {
            setGasEquivalenceTotal(getGasEquivalenceParcial());
        } else {
            setGasEquivalenceTotal(getGasEquivalenceParcial() + previous.getGasEquivalenceTotal());
        }

        // The fuel's would-be cost minus what the charge cost; a negative value means the charge
        // cost more.
        setSavedMoneyParcial(getGasEquivalenceParcial() - getPriceParcial());

        if (first){
            setSavedMoneyTotal(getSavedMoneyParcial());
        } else {
            setSavedMoneyTotal(getSavedMoneyParcial() + previous.getSavedMoneyTotal());
        }

        // US gallons to liters, then kg of CO2 per liter of gasoline
        if (gasConsumptionUnits.equalsIgnoreCase("MPG")) {
            double amountGasLiter = (getAmountGas()*Constants.GALLONS_TO_LITER);
            setCo2SavedParcial(amountGasLiter*Constants.KG_CO2_PER_LITER);
        } else if (gasConsumptionUnits.equalsIgnoreCase("Liter/100km")) {
            // Liter/100km amounts are already in liters, so only the per-liter factor applies.
            setCo2SavedParcial(getAmountGas()*Constants.KG_CO2_PER_LITER);
        }

        if(first){
            setCo2SavedTotal(getCo2SavedParcial());
        } else {
            setCo2SavedTotal(getCo2SavedParcial() + previous.getCo2SavedTotal());
        }
    }

    public Double getLengthParcial() {
        return lengthParcial;
    }

    public void setLengthParcial(Double lengthParcial) {
        this.lengthParcial = lengthParcial;
    }

    public Double getKwhTotal() {
        return kwhTotal;
    }

    public void setKwhTotal(Double kwhTotal) {
        this.kwhTotal = kwhTotal;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public Double getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(Double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public Double getEfficiencyParcial() {
        return efficiencyParcial;
    }

    public void setEfficiencyParcial(Double efficiencyParcial) {
        this.efficiencyParcial = efficiencyParcial;
    }

    public Double getEfficiencyTotal() {
        return efficiencyTotal;
    }

    public void setEfficiencyTotal(Double efficiencyTotal) {
        this.efficiencyTotal = efficiencyTotal;
    }

    public Double getGasEquivalenceParcial() {
        return gasEquivalenceParcial;
    }

    public void setGasEquivalenceParcial(Double gasEquivalenceParcial) {
        this.gasEquivalenceParcial = gasEquivalenceParcial;
    }

    public Double getGasEquivalenceTotal() {
        return gasEquivalenceTotal;
    }

    public void setGasEquivalenceTotal(Double gasEquivalenceTotal) {
        this.gasEquivalenceTotal = gasEquivalenceTotal;
    }

    public Double getCo2SavedParcial() {
        return co2SavedParcial;
    }

    public void setCo2SavedParcial(Double co2SavedParcial) {
        this.co2SavedParcial = co2SavedParcial;
    }

    public Double getCo2SavedTotal() {
        return co2SavedTotal;
    }

    public void setCo2SavedTotal(Double co2SavedTotal) {
        this.co2SavedTotal = co2SavedTotal;
    }

    public Double getSavedMoneyParcial() {
        return savedMoneyParcial;
    }

    public void setSavedMoneyParcial(Double savedMoneyParcial) {
        this.savedMoneyParcial = savedMoneyParcial;
    }

    public Double getSavedMoneyTotal() {
        return savedMoneyTotal;
    }

    public void setSavedMoneyTotal(Double savedMoneyTotal) {
        this.savedMoneyTotal = savedMoneyTotal;
    }

    public Double getAmountGas() {
        return amountGas;
    }

    public void setAmountGas(Double amountGas) {
        this.amountGas = amountGas;
    }
}
