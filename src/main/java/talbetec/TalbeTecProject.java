package talbetec;

/**
 * This class represents projects
 */
public class TalbeTecProject {

    private String name;
    private String path;
    private Object actualProject = null;

    /**
     * Empty constructor
     */
    public TalbeTecProject() {
        this.name = "";
        this.path = "";
        this.actualProject = null;
    }

    /**
     * Constructor for a project
     */
    public TalbeTecProject(String name, String path) {
        this.name = name;
        this.path = path;
    }


    /**
     * Constructor for a project
     */
    public TalbeTecProject(String name, String path, Object project) {
        this.name = name;
        this.path = path;
        this.actualProject = project;
    }

    /**
     * Get the project name
     * @return project name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the project name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the project path
     */
    public String getPath() {
        return path;
    }

    /**
     * Set project path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Get the current IDE project
     * @return the project
     */
    public Object getActualProject() {
        return actualProject;
    }

    /**
     * Set the current IDE project
     */
    public void setActualProject(
            Object actualProject) {
        this.actualProject = actualProject;
    }
}
