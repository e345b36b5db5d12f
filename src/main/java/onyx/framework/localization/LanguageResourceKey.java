package onyx.framework.localization;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * the key to a language resource.
 * used to identify a language resource.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LanguageResourceKey {
	/**
	 * will return the String value of this key
	 * @return String value of this key
	 */
	String value();
}
