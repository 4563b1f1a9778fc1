package unnamed;

/** Runs tasks; here only a type that providers hand on. */
public class TaskRunner {
}
