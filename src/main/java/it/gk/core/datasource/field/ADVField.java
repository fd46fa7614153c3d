package it.gk.core.datasource.field;

import it.gk.core.pjformula.PJFormula;

/**
 * Il valore del campo può essere NULL oppure una formula.
 * settare il valore con setValue oppure setFormula
 * il get del valore del campo viene risolto
 */
public class ADVField {
    private String id = null;
    private Object value = null;
    private PJFormula formula = null;

    public ADVField(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Interprets a pending formula first, so this call can throw and can replace the stored value.
     */
    public Object getValue() throws Exception {
        resolve();
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public PJFormula getFormula() {
        return formula;
    }

    /**
     * Does not clear the current value. It stays until the formula resolves.
     */
    public void setFormula(PJFormula formula) {
        this.formula = formula;
    }

    /**
     * The value is overwritten only if interpreting resolves the formula. Otherwise it is retried
     * on the next call.
     */
    public void resolve() throws Exception {
        if (formula != null)
            if (!formula.isResolved()) {
                Object ooVal = formula.interpret();
                if ( formula.isResolved())
                    setValue(ooVal);
            }
    }

    public String toString() {
        return "ADVField : id "+id+" value "+value+" formula "+formula;
    }
}
