package fr.garrania.androidapp;

/**
 * Generated class file for the application.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the application package.
         */
        public static final String C2D_MESSAGE="fr.garrania.androidapp.permission.C2D_MESSAGE";
    }
}
