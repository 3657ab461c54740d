/*
 * Describes one bean property backed by a method, a field, or both, and resolves its declared
 * generic type against a concrete subclass or a parameterized instance type. The main constructor
 * takes the declared type from the method (its parameter or return type) or from the field. It
 * then either walks the superclass chain with resolveTypeVariable or substitutes type arguments
 * with resolveType. Value access, annotation lookup and getMember prefer the method when present
 * and fall back to the field. Instances sort by order, then by name.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class BeanProperty implements Comparable<BeanProperty> {

    public final String name;
    public final Method getter;
    public final Class<?> type;
    public final Type genericType;
    public final Field field;
    /**
     * Primary sort key in compareTo, checked before name; defaults to 0.
     */
    public int order = 0;
    /**
     * Set true only by the main constructor, when the method does not take exactly one parameter
     * and its return type is used.
     */
    public boolean fromGetter = false;

    /**
     * Field-only constructor: the given type and genericType are stored without resolution, and
     * getter stays null, so every accessor goes through the field.
     */
    public BeanProperty(String name, Class<?> clazz, Class<?> type, Type genericType, Field field, int order, int config) {
        this.name = name;
        this.type = type;
        this.genericType = genericType;
        this.getter = null;
        this.field = field;
        this.order = order;
        if (this.field != null) {
            ReflectUtil.setAccessible(this.field);
        }
    }

    /**
     * Substitutes type variables in type using the arguments of instanceClassGenericType, and
     * returns type unchanged when either context argument is null or nothing matches.
     */
    public static Type resolveType(Class<?> genericDeclaringClass, Type instanceClassGenericType, Type type) {
        if (genericDeclaringClass == null || instanceClassGenericType == null) {
            return type;
        }
        if (type instanceof GenericArrayType) {
            Type ct = ((GenericArrayType) type).getGenericComponentType();
            Type actual = resolveType(genericDeclaringClass, instanceClassGenericType, ct);
            // A new array class is built only when the component actually resolved. The result is
            // a plain Class such as String[].class for T[] with T bound to String, so generic
            // arguments of the component are dropped.
            if (ct != actual) {
                Class<?> arrayClass = ReflectUtil.getRawClass(actual);
                actual = Array.newInstance(arrayClass, 0).getClass();
                return actual;
            }
            return type;
        }

        if (!ReflectUtil.isGenericParamType(instanceClassGenericType)) {
            return type;
        }

        // Matches the variable by name against the raw class's parameters. For raw class Box<T>
        // with argument String, field type T finds "T" at index 0 and resolves to String.
        if (type instanceof TypeVariable) {
            ParameterizedType ptype = (ParameterizedType) ReflectUtil.getGenericParamType(instanceClassGenericType);
            Class<?> instanceClass = ReflectUtil.getRawClass(ptype);
            TypeVariable<?> tv = (TypeVariable<?>) type;
            for (int i = 0; i < instanceClass.getTypeParameters().length; i++) {
                if (instanceClass.getTypeParameters()[i].getName().equals(tv.getName())) {
                    return ptype.getActualTypeArguments()[i];
                }
            }
        }

        // Type arguments are matched by name against genericDeclaringClass's parameters. For
        // Holder<K,V> seen as Holder<String,Integer>, List<V> matches V at index 1 and becomes
        // List<Integer>; a new type object is built only if some argument changed.
        if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            Type[] ptypeArgs = ptype.getActualTypeArguments();
            boolean changed = false;
            for (int i = 0; i < ptypeArgs.length; i++) {
                Type typeArg = ptypeArgs[i];
                if (typeArg instanceof TypeVariable) {
                    TypeVariable<?> tv = (TypeVariable<?>) typeArg;
                    if (instanceClassGenericType instanceof ParameterizedType) {
                        ParameterizedType iptype = (ParameterizedType) instanceClassGenericType;
                        for (int j = 0; j < genericDeclaringClass.getTypeParameters().length; j++) {
                            if (genericDeclaringClass.getTypeParameters()[j].getName().equals(tv.getName())) {
                                ptypeArgs[i] = iptype.getActualTypeArguments()[j];
                                changed = true;
                            }
                        }
                    }
                }
            }
            if (changed) {
                ptype = new ParameterizedTypeImpl(ptypeArgs, ptype.getOwnerType(), ptype.getRawType());
            }
            return ptype;
        }

        return type;
    }

    /**
     * Uses the method when present, else the field, giving for example "pkg.Person.getAge".
     */
    public String getQualifiedName() {
        Member member = getMember();
        return member.getDeclaringClass().getName() + "." + member.getName();
    }

    public Field getField() {
        return field;
    }

    public Class<?> getType() {
        return type;
    }

    public Type getGenericType() {
        return genericType;
    }

    public Member getMember() {
        if (getter != null) {
            return getter;
        } else {
            return field;
        }
    }

    public Method getMethod() {
        return getter;
    }

    /**
     * 获取字段名.
     */

    public String getName() {
        return name;
    }

    public boolean isFromGetter() {
        return fromGetter;
    }

    @Override
    public String toString() {
        return name;
    }

    public BeanProperty(String name, Method getter, Field field, int order, int config) {
        this(name, getter, field, null, null, order, config);
    }

    public BeanProperty(String name, Method getter, Field field, Class<?> instanceClass, Type instanceClassGenericType) {
        this(name, getter, field, instanceClass, instanceClassGenericType, 0, 0);
    }

    public BeanProperty(String name, Method getter, Field field, Class<?> instanceClass, Type instanceClassGenericType, int order, int config) {
        Class<?> c;
        Type type;
        this.name = name;

        this.getter = getter;
        this.field = field;
        this.order = order;

        if (getter != null) {
            ReflectUtil.setAccessible(getter);
        }

        if (field != null) {
            ReflectUtil.setAccessible(field);
        }
        // A one-parameter method is treated as a setter and contributes its parameter type; any
        // other arity contributes its return type.
        if (getter != null) {
            if (getter.getParameterTypes().length == 1) {
                c = getter.getParameterTypes()[0];
                type = getter.getGenericParameterTypes()[0];
            } else {
                c = getter.getReturnType();
                type = getter.getGenericReturnType();
                fromGetter = true;
            }
            getter.getDeclaringClass();
        } else {
            c = field.getType();
            type = field.getGenericType();
            field.getDeclaringClass();
        }

        // The superclass walk runs only for a type variable erased to Object. A successful
        // resolution returns early and skips resolveType; a null result falls through to it.
        if (instanceClass != null && c == Object.class && type instanceof TypeVariable) {
            Type resolved = resolveTypeVariable(instanceClass, (TypeVariable<?>) type);
            if (resolved != null) {
                this.type = ReflectUtil.getRawClass(resolved);
                this.genericType = resolved;
                return;
            }
        }

        Type resolved = resolveType(instanceClass, instanceClassGenericType, type);
        // The raw class is replaced only when resolution produced a new Class or
        // ParameterizedType; otherwise the declared raw class is kept.
        if (resolved != type) {
            if (resolved instanceof ParameterizedType) {
                c = ReflectUtil.getRawClass(resolved);
            } else if (resolved instanceof Class) {
                c = ReflectUtil.getRawClass(resolved);
            }
        }
        this.genericType = resolved;
        this.type = c;
    }

    /**
     * 根据子类来查找类型变量真实的类型
     *
     * @return 找不到这返回null
     */
    public static Type resolveTypeVariable(Class<?> subClass, TypeVariable<?> tv) {
        // Climbs generic superclasses from subClass until one is parameterized with the variable's
        // declaring class. For IntBox extends Box<Integer>, Box's T yields Integer. Reaching a
        // class with no generic superclass gives null.
        GenericDeclaration parentClass = tv.getGenericDeclaration();
        Class<?> klass = subClass;
        while (true) {
            Type superType = klass.getGenericSuperclass();
            if (superType == null) {
                return null;
            }
            if (superType instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) superType;
                if (pType.getRawType() == parentClass) {
                    TypeVariable<?>[] tvs = parentClass.getTypeParameters();
                    Type[] types = pType.getActualTypeArguments();
                    for (int i = 0; i < tvs.length; i++) {
                        // Variables are compared by identity. The matching argument is returned as
                        // is, so it can itself be another type variable if an intermediate class
                        // passes one through.
                        if (tvs[i] == tv) {
                            return types[i];
                        }
                    }
                    return null;
                }
            }
            klass = ReflectUtil.getRawClass(superType);
            if (superType == null) {
                return null;
            }
        }
    }

    @Override
    public int compareTo(BeanProperty o) {
        // Lower order sorts first: order 1 "b" precedes order 2 "a". Ties fall back to name order,
        // so "age" precedes "name".
        if (order < o.order) {
            return -1;
        } else if (order > o.order) {
            return 1;
        }
        return name.compareTo(o.name);
    }

    /**
     * 获取字段上的注解或者getter方法上的注解
     */
    public <A extends Annotation> A getAnnotation(Class<A> annoClass) {
        // An annotation on the method takes precedence; the field is consulted only when the
        // method has none or is absent.
        A anno = null;
        if (getter != null) {
            anno = getter.getAnnotation(annoClass);
        }

        if (anno == null && field != null) {
            anno = field.getAnnotation(annoClass);
        }
        return anno;
    }

    public Object getValue(Object bean) throws IllegalAccessException, InvocationTargetException {
        if (getter != null) {
            return getter.invoke(bean);
        } else {
            return field.get(bean);
        }
    }

    /**
     * Invokes the stored method with value as its only argument, so this path suits a property
     * built from a one-parameter method.
     */
    public void setValue(Object bean, Object value) throws IllegalAccessException, InvocationTargetException {
        if (getter != null) {
            getter.invoke(bean, value);
        } else {
            field.set(bean, value);
        }
    }

    public void makeAccessible(boolean forRead) throws SecurityException {
        if (getter != null) {
            ReflectUtil.setAccessible(this.getter);
        } else {
            ReflectUtil.setAccessible(this.field);
        }

    }

}
