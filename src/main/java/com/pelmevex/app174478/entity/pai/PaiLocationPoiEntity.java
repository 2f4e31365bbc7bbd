/*
 * Holds a reverse geocoding answer: result carries the formatted address, the queried coordinates
 * and a list of nearby places. Coordinates come in two shapes: location uses named lat/lng, while
 * each place's point uses x/y, so moving a place into a location means mapping x to lng and y to
 * lat. Unlike the app's own answers there is no ret/text envelope, and result is null if absent.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Reverse geocoding answer of the Baidu map service: the address of a point and the places around
 * it.
 */
public class PaiLocationPoiEntity {
    /**
     * The only top-level member; every other value is reached through it.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        private String formatted_address;
        /**
         * Named lat/lng, unlike the x/y of PoisEntity's point.
         */
        private LocationEntity location;
        /**
         * Places in the order received; null if absent.
         */
        private List<PoisEntity> pois;

        public String getFormatted_address() {
            return formatted_address;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public LocationEntity getLocation() {
            return location;
        }

        public void setLocation(LocationEntity location) {
            this.location = location;
        }

        public List<PoisEntity> getPois() {
            return pois;
        }

        public void setPois(List<PoisEntity> pois) {
            this.pois = pois;
        }

        public static class LocationEntity {
            /**
             * Doubles default to 0.0 when unset, which is also a real coordinate, so a missing
             * location cannot be told from one at 0,0 by value alone.
             */
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
        /**
         * A place near the point; point.x is the longitude, point.y the latitude.
         */
        public static class PoisEntity {
            private String name;
            private String addr;
            private PointEntity point;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public PointEntity getPoint() {
                return point;
            }

            public void setPoint(PointEntity point) {
                this.point = point;
            }

            public static class PointEntity {
                /**
                 * Mapped as lat = y and lng = x, e.g. x 116.4 and y 39.9 give lat 39.9 and lng
                 * 116.4; swapping them puts the point on the wrong axis.
                 */
                private double x;
                private double y;

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }
            }
        }
    }
}
