/*
 * Records every annotation type declaration that Spoon visits as an Entity of type "annotation"
 * with action createOrUpdateUML. Each entity is keyed in the caller's map by the qualified name
 * from TalbeTecUtils. The two-argument constructor also stamps the project's name on each entity.
 */
package spoon.processors.my_processors;

import java.util.HashMap;

import spoon.processing.AbstractProcessor;
import spoon.reflect.declaration.CtAnnotationType;

import talbetec.TalbeTecProject;
import talbetec.TalbeTecUtils;
import talbetec.structure.Entity;

public class AnnotationProcessor extends AbstractProcessor<CtAnnotationType> {
    HashMap<String, Entity> map;
    TalbeTecProject project;
    /**
     * Only the two-argument constructor sets this flag; the one-argument constructor leaves
     * project null, so the flag guards project.getName().
     */
    boolean activeProject = false;

    public AnnotationProcessor(HashMap<String, Entity> map) {
        this.map = map;
    }

    public AnnotationProcessor(HashMap<String, Entity> map, TalbeTecProject project) {
        this.map = map;
        this.activeProject = true;
        this.project = project;
    }

    /**
     * Get annotation name store it on hashmap
     *
     * @param element
     */
    @Override
    public void process(CtAnnotationType element) {
        Entity def = new Entity();
        String location = TalbeTecUtils.getClassQualifiedName(element);
        def.setName(element.getSimpleName());
        def.setPackageName(element.getPackage().toString());
        def.setLocation(location);
        def.setType("annotation");
        def.setAction("createOrUpdateUML");
        if (activeProject)
            def.setProject(project.getName());

        // A later declaration with the same key replaces the earlier entity.
        this.map.put(location, def);
    }
}
