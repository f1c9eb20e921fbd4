package com.elsaria.robinsonpriceverifier;

import java.util.ArrayList;

/**
 * Holds one static, mutable list of fourteen fixed digit strings. An instance-initializer block on
 * an anonymous ArrayList subclass fills it when the class loads, and callers reach it through the
 * public field.
 */
public class Service {

    public static ArrayList<String> serialArray = new ArrayList<String>() {
        {
            add("23310524300774");
            add("23310524301111");
            add("24211524302135");
            add("24211524300860");
            add("22353524301492");
            add("22353524301485");
            add("22353524300917");
            add("22353524300032");
            add("22353524301585");
            add("22353524300584");
            add("22353524301816");
            add("22353524300522");
            add("22353524301423");
            add("23006524300946");
        }
    };
}
