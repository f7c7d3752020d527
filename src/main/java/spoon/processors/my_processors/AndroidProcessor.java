package spoon.processors.my_processors;

import java.util.HashMap;

import org.apache.log4j.Logger;

import spoon.processing.AbstractProcessor;
import spoon.reflect.code.CtInvocation;
import spoon.reflect.declaration.CtClass;
import spoon.reflect.declaration.CtElement;

import talbetec.structure.Entity;
import talbetec.structure.android.Android;
import talbetec.structure.android.FragmentLaunches;

/**
 * Visits every invocation in the model, but only acts on those inside classes already in the map
 * whose type is Activity or Fragment.
 */
public class AndroidProcessor extends AbstractProcessor<CtInvocation> {
    private HashMap<String, Entity> map;
    private Android android;

    public AndroidProcessor(HashMap<String, Entity> map) {
        this.map = map;

    }

    @Override
    public void process(CtInvocation element) {
        /**
         * get current class package+name
         */
        String location = getClassQualifiedName(element);

        /**
         * check if have this classe define on our map
         */
        if (map.containsKey(location)) {
            Entity def = map.get(location);
            android = def.getAndroid();


            // The literal comes first, so a null type falls through without throwing.
            if ("Activity".equals(def.getType())) {
                /**
                 * 1. extract XML
                 * 2. extract linked Fragments
                 */
                getActivityXML(element);
                getActivityListFragments(element);
            } else if ("Fragment".equals(def.getType())) {
                /**
                 * 1. extract XML
                 */
                getFragmentXML(element);
            }

            def.setAndroid(android);
            map.put(location, def);

        }


    }

    /**
     * get full path with classname of the class enclosing the invocation
     *
     * @param element
     * @return
     */
    private String getClassQualifiedName(CtInvocation element) {

        // The nearest enclosing CtClass is taken, so calls inside a nested or anonymous class are
        // attributed to that inner class. With none, as in an interface's default method, the
        // walk passes the model's root and the result is null, which no map key matches.
        CtElement e = element.getParent();
        while (e != null && !(e instanceof CtClass)) {
            e = e.getParent();
        }
        return e != null ? ((CtClass) e).getQualifiedName() : null;
    }

    /**
     * get all list of fragments to coupled on activity add(android.app.Fragment)
     *
     * @param element
     */
    private void getActivityListFragments(CtInvocation element) {
        // Matched on the printed signature of the called executable, not on resolved types. An
        // unresolved container id such as R.id.box is left out of that signature, so
        // add(R.id.box, fragment) matches with the id first; a call with the fragment alone has
        // no id and is skipped.
        if (element.getExecutable().toString().endsWith("add(android.app.Fragment)") && element.getArguments().size() > 1) {
            FragmentLaunches fragment = new FragmentLaunches();
            fragment.setFragmentName(element.getArguments().get(1).toString());
            fragment.setXmlIdPlace(element.getArguments().get(0).toString());
            android.addFragment(fragment);
        }
    }


    /**
     * method process just to catch the layout XML set by setContentView on activity code
     *
     * @param element
     */
    private void getActivityXML(CtInvocation element) {
        try {
            // Matched on the printed source of the call, so only calls printed starting with
            // setContentView count. A later match overwrites the stored layout.
            if (element.toString().startsWith("setContentView")) {
                android.setMonXML(element.getArguments().get(0).toString());
            }
        } catch (Exception e) {
            Logger.getRootLogger().warn("AndroidProcessor getActivityXML Exception", e);
        }
    }

    /**
     * method process just to unique xml point on fragment code
     *
     * @param element
     */
    private void getFragmentXML(CtInvocation element) {
        // Any call whose printed text contains "inflate(" matches. Its first argument's source
        // text is stored, and a later match overwrites it.
        if (element.toString().contains("inflate(")) {
            android.setMonXML(element.getArguments().get(0).toString());
        }
    }


}
