/*
 * Empty class implementing Contract; it adds no fields or methods.
 */
package nordaria.contract;

public class ContractImpl implements Contract {
}
