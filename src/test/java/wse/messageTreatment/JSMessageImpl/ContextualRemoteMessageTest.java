/*
 * Plays the diagram pages' contextual actions against the project and checks the files they leave.
 * Classes and packages are created and deleted, and a new class is opened in the editor. A
 * repackage only opens the move dialog, and a class can be created in a package that does not
 * exist yet.
 */
package wse.messageTreatment.JSMessageImpl;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import talbetec.Fixture;

public class ContextualRemoteMessageTest {

    /**
     * Every action has this shape: type says what is done, subtype says to which kind of element,
     * and params holds the details.
     */
    private static JSONObject action(String type, String subtype, JSONObject params) {
        return new JSONObject().put("action", "contextualRemoteAction").put("type", type).put("subtype", subtype).put("params", params);
    }

    private static JSONObject selection(JSONObject element) {
        return new JSONObject().put("selection", new JSONArray().put(element));
    }

    @Test
    public void thePagesCreateDeleteAndMoveElements() throws Exception {
        Fixture.connect();
        // Puts the pages in the class diagram's edit mode before any action is sent.
        Fixture.send(new JSONObject().put("action", "contextChange").put("newContext", "classDiagram").put("newMode", "edit"));

        File invoice = Fixture.file("src/shop/Invoice.java");
        // A class named Invoice in package shop becomes src/shop/Invoice.java.
        Fixture.send(action("create", "class", new JSONObject().put("name", "Invoice").put("package", new JSONObject().put("location", "shop"))));
        Fixture.await("the new class", invoice::exists);
        assertTrue(new String(Files.readAllBytes(invoice.toPath())).contains("class Invoice"));
        Fixture.await("the new class opened", () -> Fixture.shown("opened shop.Invoice") == 1);

        File billing = Fixture.file("src/billing");
        Fixture.send(action("create", "package", new JSONObject().put("name", "billing")));
        Fixture.await("the new package", billing::isDirectory);

        Fixture.send(action("delete", "", selection(new JSONObject().put("classInfo", new JSONObject().put("location", "shop.Invoice")))));
        Fixture.await("the class deleted", () -> !invoice.exists());

        // A package in a selection is named by location and category umlPackage rather than by
        // classInfo.
        Fixture.send(action("safe_delete", "", selection(new JSONObject().put("location", "billing").put("category", "umlPackage"))));
        Fixture.await("the package deleted", () -> !billing.exists());

        File counted = Fixture.file("src/New_interface2.java");
        // With no name or package, the interface goes to the source root under a generated name,
        // New_interface2.
        Fixture.send(action("create", "interface", new JSONObject()));
        Fixture.await("an interface named by the count of creations", counted::exists);

        Fixture.send(action("repackage", "", selection(new JSONObject().put("classInfo", new JSONObject().put("location", "shop.CheckoutActivity")))));
        Fixture.await("the move dialog", () -> Fixture.shown("move shop.CheckoutActivity") == 1);
        // The class file stays where it is, since the move itself is left to the dialog.
        assertTrue("the move is the dialog's", Fixture.file("src/shop/CheckoutActivity.java").exists());

        File order = Fixture.file("src/shop/orders/Order.java");
        Fixture.send(action("create", "class", new JSONObject().put("name", "Order").put("package", new JSONObject().put("location", "shop.orders"))));
        Fixture.await("a class in a package not made yet", order::exists);
    }
}
