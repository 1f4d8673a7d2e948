package venice.amphitrite;

// Empty class with no members
public class DataBindingTriggerClass {
}
