/*
 * Checks, through Robolectric, that UserDataSource saves a user, reads it back by its new id, and
 * on update takes the changed country but keeps the vehicle id set before creation.
 */
package com.galdario.tankev;

import com.galdario.tankev.database.dao.UserDataSource;
import com.galdario.tankev.database.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The user table: a user read and saved again keeps its vehicle. */
@RunWith(RobolectricTestRunner.class)
public class UserDataSourceTest {

    @Test
    public void userReadThenUpdatedKeepsItsVehicle() throws Exception {
        UserDataSource users = new UserDataSource(RuntimeEnvironment.getApplication());
        users.open();
        UserModel user = new UserModel();
        user.setUsername("ana");
        user.setPassword("secret");
        user.setCountry("Spain");
        user.setIdVehicle(7);
        long id = users.createUser(user);

        // The row is read back by the id createUser returned, so the update works on the stored
        // user and not on the object built above.
        UserModel read = users.getUser(id);
        read.setCountry("France");
        // The 1 expected from updateUser is the count of rows changed, one for the single user
        // saved.
        assertEquals(1, users.updateUser(read));
        // Each value is read again from the table, so 7 must have survived the update that only
        // changed the country.
        assertEquals(7, users.getUser(id).getIdVehicle());
        assertEquals("France", users.getUser(id).getCountry());
        users.close();
    }
}
