package unnamed;

class MovingEntityList {
    static Actor[] heads = new Actor[2];
}
