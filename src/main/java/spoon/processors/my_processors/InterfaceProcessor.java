/*
 * Records each interface as an entity of type "interface" in the shared map, keyed by its
 * qualified name. It stores only its name, package, location, action and, when a project was
 * given, the project name, with no members or relations.
 */
package spoon.processors.my_processors;

import java.util.HashMap;

import spoon.processing.AbstractProcessor;
import spoon.reflect.declaration.CtInterface;

import talbetec.TalbeTecProject;
import talbetec.structure.Entity;

public class InterfaceProcessor extends AbstractProcessor<CtInterface> {
    HashMap<String, Entity> map;
    boolean activeProject = false;
    TalbeTecProject project;

    public InterfaceProcessor (HashMap<String, Entity> map) {
        this.map = map;
    }

    public InterfaceProcessor (HashMap<String, Entity> map,TalbeTecProject project) {
        this.map = map;
        this.activeProject = true;
        this.project = project;
    }

    @Override
    public void process(CtInterface element) {
        Entity def = new Entity();
        def.setName(element.getSimpleName());
        def.setPackageName(element.getPackage().getSimpleName());
        def.setLocation(element.getQualifiedName());
        def.setType("interface");
        def.setAction("createOrUpdateUML");


        if (activeProject) {
            def.setProject( project.getName());
        }
        // A later entity with the same qualified name replaces this one.
        map.put(element.getQualifiedName(), def);
    }
}
