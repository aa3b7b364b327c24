/*
 * Narrow contract for a new-charge screen: create a charge and read one by id.
 */
package com.galdario.tankev.presenters;

import com.galdario.tankev.database.model.ChargeModel;

import java.sql.SQLException;

public interface NewChargePresenter {

    public long createCharge(ChargeModel newCharge) throws SQLException;

    public ChargeModel getChargeById(long id) throws SQLException;

}
