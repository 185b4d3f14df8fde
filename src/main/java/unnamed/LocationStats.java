package unnamed;

class LocationStats {
    static int countG;
}
